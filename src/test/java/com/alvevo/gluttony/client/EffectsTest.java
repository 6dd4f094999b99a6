/*
 * Runs each /gluttony test preview in a game where Steve is the Gluttony and checks the
 * client-side state each one leaves, mostly private static fields read through field. The second
 * test starts the eye veins with a spill. It then has the client leave and tick once, checks that
 * this resets EyeVeins.start to -1000, and rejoins so that the shared host keeps a client player.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.gluttony.Play;
import host.Host;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 20: the effects reach the client, run their ticks and draw each frame without failing. */
class EffectsTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Play.start();
        run("/gluttony become", "tick 2");
    }

    private static Object field(Class<?> c, String name) throws ReflectiveOperationException {
        var f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Reads a static field, so null is passed as the receiver. The field named must be static.
        return f.get(null);
    }

    @Test
    void eachPreviewRunsItsClientEffect() throws ReflectiveOperationException {
        run("/gluttony test jaws", "tick 2");
        assertTrue(Jaws.active());
        run("tick 120", "/gluttony test reel", "tick 2");
        assertTrue(Reel.active());
        run("/gluttony test subtitle", "tick 2");
        assertFalse(((String) field(Subtitles.class, "text")).isEmpty());
        assertNotNull(field(Subtitles.class, "speaker"));
        run("/gluttony test blink", "tick");
        // Blink gets a single tick, so its start must be exactly one tick behind the client clock.
        assertEquals(ClientState.clock - 1, field(Blink.class, "start"));
        run("/gluttony test lost", "tick 2");
        assertTrue(CoreFx.sustained("reauthgluttony:lost"));
        // The scribble preview toggles a flag, so the check compares against the flag's value
        // before the command and holds whichever value it started from.
        boolean before = Scribble.preview;
        assertTrue(run("/gluttony test scribble").stream().anyMatch(l -> l.startsWith("[Steve] actionbar: Scribble preview")));
        assertEquals(!before, Scribble.preview);
        run("/gluttony test qte", "tick 2");
        assertTrue(QteOverlay.active());
        run("/gluttony test parry", "tick 2");
        assertTrue((int) field(ParryCue.class, "glutton") >= 0, "the drill's palm is cued");
        // These four previews are checked only together, after 200 ticks. No shown line may
        // mention an exception or an error, and a whisper sound must reach Steve.
        List<String> shown = run("/gluttony test fragment", "/gluttony test tweak", "/gluttony test hallucination",
                "/gluttony test return", "tick 200");
        assertFalse(shown.stream().anyMatch(l -> l.contains("Exception") || l.contains("error")), shown::toString);
        assertTrue(shown.contains("[Steve] sound: reauthgluttony:whisper"), shown::toString);
    }

    @Test
    void theRetchGrowsVeinsThatLeavingTheWorldClears() throws ReflectiveOperationException {
        run("/gluttony victim identity Alex", "/gluttony spill", "tick 2");
        int at = (int) field(EyeVeins.class, "start");
        assertTrue(ClientState.clock - at <= 2, "the veins started");
        // One client tick after leaving is enough for the veins to reset. Rejoining afterwards
        // gives later tests on this host their player back.
        host.client.leave();
        host.client.tick();
        assertEquals(-1000, field(EyeVeins.class, "start"));
        host.client.join(host.player());
    }
}
