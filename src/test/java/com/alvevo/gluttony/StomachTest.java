/*
 * Checks that eating both halves of Alex makes one meal. It also checks that the STOMACH key opens
 * a StomachScreen on the client, and that /gluttony stomach prints a header line plus one line per
 * meal.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import com.alvevo.gluttony.client.StomachScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 8, server side: the STOMACH key sends the stomach to the client; /gluttony stomach prints it. */
class StomachTest {
    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick 2");
    }

    @Test
    void theKeyOpensTheStomachAndTheCommandListsEachMealOnce() {
        // Eaten twice, Alex is one meal holding both halves.
        run("/gluttony victim identity Alex", "/gluttony victim memory Alex", "tick 2");
        saw(run("press stomach", "tick 1"), "[Steve] screen: open Stomach");
        // The screen is checked on the client object itself as well as in the shown lines.
        assertInstanceOf(StomachScreen.class, Play.host.client.screen);

        List<String> shown = run("/gluttony stomach");
        saw(shown, "[Steve] chat: Stomach: 1 meals, 0 techniques, bearer " + Play.player("Steve").getUUID());
        saw(shown, "[Steve] chat:  - Alex (minecraft:player) w=");
        saw(shown, " name=true memory=true frames=0 []");
        // Exactly two lines, the header and Alex's single meal, prove he is not listed twice. The
        // w= value is left unmatched.
        assertEquals(2, shown.size());
    }
}
