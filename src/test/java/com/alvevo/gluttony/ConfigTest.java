/*
 * Writes a config file that widens the eat reach to 10, sets starting fame to 90 and gives
 * drainTicks a value below its minimum. It then starts the server and deletes the file, so only
 * this class sees those values. The tests check that Steve starts at 90 fame and keeps it over 40
 * ticks, and that a zombie 8 blocks away now counts as in reach.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 2: values in config/reauthgluttony-common.toml, in the run's folder, change the jobs. */
class ConfigTest {
    @BeforeAll
    static void start() throws IOException {
        Path file = Path.of("config", "reauthgluttony-common.toml");
        Files.createDirectories(file.getParent());
        // The trailing empty string ends the file with a newline.
        Files.writeString(file, String.join("\n",
                "[eating]",
                "reach = 10.0",
                "[hunger]",
                "start = 90",
                "# below its minimum of 20: the default 1200 holds",
                "drainTicks = 5", ""));
        // The finally deletes the file even when the start fails, so later classes in the same
        // folder never read it.
        try {
            Play.start();
        } finally {
            // Read at the start; the other test classes share the folder and keep the defaults.
            Files.delete(file);
        }
        // Steve is made Gluttony after the start, so the starting fame of 90 applies to him.
        run("/gluttony become", "tick");
    }

    @Test
    void theFileSetsTheStartingFameAndAnOutOfRangeValueKeepsItsDefault() {
        assertEquals(90, Glutton.fame(Play.player("Steve")));
        run("tick 40");
        // With the default drain of 1200 ticks, 40 ticks leave fame at 90.
        assertEquals(90, Glutton.fame(Play.player("Steve")));
    }

    @Test
    void theFileWidensTheEatReach() {
        Play.summon("minecraft:zombie", 0.5, 64, 8.5);
        // At the default reach of 4.5 the zombie 8 blocks off is far: "only what you wounded".
        saw(run("look 0.5 65 8.5", "press eat", "tick 5"), "[Steve] actionbar: Taste them first.");
    }
}
