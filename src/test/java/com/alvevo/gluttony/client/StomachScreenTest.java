/*
 * Opens the stomach screen on Steve's client, clicks at fixed GUI coordinates, and checks the
 * server's answer through the last StomachMsg the screen holds. All tests share one host on which
 * Steve is the Gluttony with every technique and Alex's identity eaten. The equipped slots and
 * meals one test changes are not reset for the next. A give-back takes two clicks: the first only
 * arms it and the second confirms it.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.gluttony.GluttonyMod;
import com.alvevo.gluttony.GluttonyNetwork;
import com.alvevo.gluttony.Play;
import host.Host;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 8: the stomach screen opened by the STOMACH key, its clicks acted on by the server. The screen is 427 x 240
 * GUI pixels, so the 420 x 252 panel starts at (3, -6); labels are 6 pixels a character.
 */
class StomachScreenTest {
    private static Host host;
    private static UUID alex;

    @BeforeAll
    static void start() {
        host = Play.start();
        alex = host.server.getPlayerList().getPlayerByName("Alex").getUUID();
        run("/gluttony become", "tick 2", "/gluttony technique all", "/gluttony victim identity Alex", "tick 2");
    }

    private static GluttonyNetwork.StomachMsg data() {
        return StomachScreen.data();
    }

    /** Opens the gullet afresh on the techniques tab. */
    private static void open() {
        // Closing any screen first means the key press always starts from no screen.
        host.client.setScreen(null);
        run("press stomach", "tick 7");
        assertInstanceOf(StomachScreen.class, host.client.screen);
    }

    @Test
    void theStomachKeyOpensTheGulletAndEachClickActsOnTheServer() {
        List<String> shown = run("press stomach", "tick 7");
        assertTrue(shown.contains("[Steve] screen: open Stomach"), shown::toString);
        shown = run("as Alex", "screen", "as Steve");               // the client shown is Steve's, at the keyboard
        assertTrue(shown.stream().anyMatch(l -> l.startsWith("[Steve] screen: ")), shown::toString);
        assertTrue(data().meals().stream().anyMatch(m -> m.victim().equals(alex) && m.nameTaken()));
        assertFalse(data().techniques().isEmpty());
        String first = data().techniques().get(0).id();

        run("click 100 68");                       // the first technique goes into slot I
        assertEquals(first, data().equipped().get(0));
        // The trailing 1 makes it a right click.
        run("click 31 210 1");                      // a right click empties slot I
        assertEquals("", data().equipped().get(0));
        run("click 25 15");                         // the take mode cycles
        assertEquals(1, data().takeMode());
        run("click 350 30");                        // possession becomes shared
        assertTrue(data().possessShared());

        run("click 110 30", "click 100 50", "click 120 212");   // memories tab, Alex's row, Focus
        assertEquals(alex, data().focus());

        // A frame is drawn between the clicks, as in the game.
        run("/gluttony victim memory Alex", "tick 2");
        run("click 170 30", "tick 1", "click 100 50", "tick 1", "click 50 158", "tick 1");  // regurgitate tab, Alex, Name: only armed
        assertTrue(data().meals().stream().anyMatch(m -> m.victim().equals(alex) && m.nameTaken()));
        run("click 50 158", "tick 15");                          // confirmed: the name comes up as a core
        assertFalse(data().meals().stream().anyMatch(m -> m.victim().equals(alex) && m.nameTaken()));
        run("click 120 158", "tick 1", "click 120 158", "tick 15");   // and the memory
        assertFalse(data().meals().stream().anyMatch(m -> m.victim().equals(alex) && m.memoryTaken()));
        // Each confirmed give-back leaves a core item in Steve's inventory, one identity core and
        // one memory core.
        assertTrue(host.player().getInventory().items.stream().anyMatch(i -> i.is(GluttonyMod.IDENTITY_CORE.get())));
        assertTrue(host.player().getInventory().items.stream().anyMatch(i -> i.is(GluttonyMod.MEMORY_CORE.get())));
    }

    @Test
    void theSearchNarrowsTheRowsThatClicksHitAndSlotsTakeTurns() {
        open();
        List<GluttonyNetwork.StomachMsg.Tech> all = data().techniques();
        // The last technique is chosen so that the search has to find a row that is not already
        // first.
        String last = all.get(all.size() - 1).id();
        run("click 60 50");                         // into the search box
        run("type " + FameHud.techniqueName(last).getString());
        run("click 31 210", "click 100 68");        // aim at slot I, then the only row left
        assertEquals(last, data().equipped().get(0));
        run("click 60 50");
        for (int i = 0; i < 60; i++) run("key 259"); // backspace empties the box again
        run("click 100 68", "click 100 85");         // the next clicks fill slots II and III
        assertEquals(List.of(last, all.get(0).id(), all.get(1).id()), data().equipped());
    }

    @Test
    void recallClosesTheGulletAndPlaysTheMealAndAnUnconfirmedGiveBackLapses() {
        run("/gluttony victim memory Alex", "tick 2");
        open();
        run("click 170 30", "click 100 50", "click 120 158");   // Memory armed, then left for 60 ticks
        // Waiting 61 ticks outlasts the 60-tick arming, so this click only arms again and the
        // memory stays taken.
        run("tick 61", "click 120 158", "tick 2");
        assertTrue(data().meals().stream().anyMatch(m -> m.victim().equals(alex) && m.memoryTaken()));
        run("click 110 30", "click 100 50", "click 50 212", "tick 6");   // memories tab, Alex, Recall
        assertNull(host.client.screen);
        assertTrue(Reel.active());
    }
}
