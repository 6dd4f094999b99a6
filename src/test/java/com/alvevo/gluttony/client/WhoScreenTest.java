/*
 * Eats Steve's memory, pushes his insanity to 100, and ticks until the "Who are you?" screen
 * opens. Neither Esc nor an empty Enter closes it. The text typed is " Mira " with spaces around
 * the name, and Steve's server identity must come back as "Mira", so the answer is trimmed before
 * it becomes the victim's self.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.gluttony.Play;
import com.alvevo.gluttony.Victims;
import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19: the breakdown opens "who are you", and the name typed there becomes the victim's self. */
class WhoScreenTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Play.start();
        // Steve lives here a while first, so the ground is familiar to the old life.
        run("/gluttony become Alex", "tick 100", "/gluttony victim memory Steve", "tick 2");
    }

    @Test
    void theBreakdownAsksWhoYouAreAndTheAnswerIsTheNewSelf() {
        ServerPlayer steve = host.server.getPlayerList().getPlayerByName("Steve");
        run("/gluttony shadow Steve insanity 100", "tick 20");   // the shadow ticks once a second
        assertTrue(ClientState.crollo);
        assertNull(host.client.screen);
        // The crollo flag is set within the first 20 ticks while the screen stays closed. The 81
        // further ticks must open it.
        List<String> shown = run("tick 81");
        assertTrue(shown.contains("[Steve] screen: open Who are you?"), shown::toString);
        run("close", "key 257");                     // neither Esc nor an empty Enter leaves
        assertInstanceOf(WhoScreen.class, host.client.screen);
        run("type  Mira ", "key 257", "tick 2");
        assertEquals("Mira", Victims.identity(steve));
        assertFalse(ClientState.crollo);
        assertNull(host.client.screen);
    }
}
