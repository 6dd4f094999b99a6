/*
 * Runs the mod's self test end to end on a server holding Steve alone. The system property is set
 * before the host starts so the test fires at login; report then ticks until it ends, reads and
 * deletes the report file, and checks that the only failure is the rem step. The single test then
 * asks for the quit behaviour, reruns the self test by command and checks the server has stopped.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 21: the self test, at login and with /gluttony test all, runs to its end and writes its report. */
class AutoTestTest {
    /**
     * A relative path, so the report is looked for in the run's working folder.
     */
    static final Path REPORT = Path.of("gluttony-autotest.txt");

    @BeforeAll
    static void start() throws IOException {
        // A report left from an earlier run would otherwise be read as this run's.
        Files.deleteIfExists(REPORT);
        System.setProperty("gluttony.autotest", "true");
        // Steve alone: the self test binds each player who logs in, and two bearers release each other's meals.
        Play.host = Host.start(List.of("Steve"), List.of());
        // The essence step rolls 100 times at 5%: a fixed seed keeps its rare empty roll out.
        Play.player("Steve").getRandom().setSeed(1);
    }

    /** Runs the self test's ticks and reads the report it wrote; no step fails but rem (an older design). */
    private static List<String> report() throws IOException {
        // Deleting the file after reading makes the second call read a report written by the
        // commanded run.
        run("tick 3000");
        List<String> lines = Files.readAllLines(REPORT);
        Files.delete(REPORT);
        // Exactly one failure is expected, and the next check pins it to rem.
        assertEquals("RESULT: 1 FAILED", lines.get(0));
        assertTrue(lines.stream().filter(l -> l.startsWith("FAIL")).allMatch(l -> l.startsWith("FAIL rem:")), lines::toString);
        return lines;
    }

    @Test
    void theSelfTestRunsAtLoginAndOnCommandAndHaltsWhenAsked() throws IOException {
        List<String> lines = report();
        assertTrue(lines.contains("OK   meal: the zombie is in the stomach"));
        // After the self test Steve must be left vulnerable again.
        assertFalse(Play.player("Steve").getAbilities().invulnerable);
        // Set before the command, so this run ends by stopping the server.
        System.setProperty("gluttony.autotest.quit", "true");
        run("/gluttony test all");
        report();
        assertFalse(Play.host.server.isRunning());
    }
}
