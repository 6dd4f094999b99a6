/*
 * Sets up one game in which Alex is the Gluttony and Steve's memory is eaten, then checks the
 * madness effects on Steve's client. It drives the game with Play.run commands and reads private
 * static fields of ShadowClient and Amnesia through reflection. All tests share this host and the
 * state made once in start. A test that raises Steve's insanity therefore sets it back to 20
 * before it ends.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.gluttony.Play;
import host.Host;

import java.util.List;

import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19 on the client: Steve's memory is eaten by Alex, and the madness reaches his screen. */
class ClientMadnessTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Play.start();
        run("/gluttony become Alex", "tick 2", "/gluttony victim memory Steve", "tick 2");
    }

    /**
     * Reads the private static tick up to which ShadowClient keeps the screen black. A value
     * greater than ClientState.clock means a blackout is in progress.
     */
    private static int blackoutUntil() throws ReflectiveOperationException {
        var f = ShadowClient.class.getDeclaredField("blackoutUntil");
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    void aMemoryEatenAgainWaitsBeforeItsFirstHallucination() throws ReflectiveOperationException {
        // Curing the memory and waiting 6000 ticks before eating it again makes this a fresh
        // eating. Two ticks later there must be no phantom, and whisperStart must lie more than
        // two ticks behind the client clock.
        run("/gluttony cure memory Steve", "tick 6000", "/gluttony victim memory Steve", "tick 2");
        var whisperStart = Amnesia.class.getDeclaredField("whisperStart");
        var phantom = Amnesia.class.getDeclaredField("phantom");
        whisperStart.setAccessible(true);
        phantom.setAccessible(true);
        assertTrue(phantom.get(null) == null && ClientState.clock - whisperStart.getInt(null) > 2,
                "no hallucination comes at once");
    }

    @Test
    void othersChatCrumblesOnlyAboveHalfInsanity() {
        String said = "we walked the long road home together every single evening";
        run("/gluttony shadow Steve insanity 20", "tick");
        // Alex says the sentence and Steve's client reads it back. At insanity 20 the text after
        // the <???> sender must arrive unchanged.
        List<String> calm = run("as Alex", "say " + said, "as Steve");
        assertTrue(calm.contains("[Steve] chat: <???> " + said), calm::toString);
        run("/gluttony shadow Steve insanity 95", "tick");
        String line = run("as Alex", "say " + said, "as Steve").stream()
                .filter(l -> l.startsWith("[Steve] chat: <???> ")).findFirst().orElseThrow();
        String crumbled = line.substring("[Steve] chat: <???> ".length());
        // Crumbling keeps the length but not the text. The 58-character sentence must come back 58
        // characters long and must differ from what was said.
        assertEquals(said.length(), crumbled.length());
        assertNotEquals(said, crumbled);
        // Restores insanity 20 so that the other tests, which share this host, do not run at 95.
        run("/gluttony shadow Steve insanity 20", "tick");
    }

    @Test
    void hudPiecesGoMissingAndTheScreenBlacksOutWhileHaunted() throws ReflectiveOperationException {
        boolean hudGone = false, blackout = false;
        // Ticks one at a time, at most 2500 times, and stops once both effects have been seen. The
        // |= keeps a sighting from an earlier tick even after the effect has ended.
        for (int i = 0; i < 2500 && !(hudGone && blackout); i++) {
            run("tick");
            hudGone |= List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.EXPERIENCE_BAR,
                    VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.ARMOR_LEVEL).stream().anyMatch(ShadowClient::hudGone);
            blackout |= ClientState.clock < blackoutUntil();
        }
        assertTrue(hudGone, "a HUD piece went missing");
        assertTrue(blackout, "the screen blacked out");
    }
}
