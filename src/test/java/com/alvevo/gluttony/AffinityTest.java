/*
 * Checks that a player who is not Gluttony gains or loses affinity with Gluttony according to how
 * varied his food is, and that Gluttony himself gains none. Foods are eaten through Play's command
 * runner, and affinity is read back from authcore's Compatibility. Both tests share one started
 * server, and the first test's numbers rest on the exact order of Alex's meals within it, so its
 * steps cannot be reordered.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Compatibility;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: a player who is not Gluttony moves toward it in authcore by eating varied food. */
class AffinityTest {
    /**
     * One server for the class: players, their food history and who is Gluttony carry over between
     * the tests.
     */
    @BeforeAll
    static void start() {
        Play.start();
    }

    /** Alex, his food bar full, eats one always-edible item to the end; gives back what was shown. */
    private static List<String> eat(String item) {
        return eat("Alex", item);
    }

    private static List<String> eat(String who, String item) {
        // Switches the acting player to who, then uses the item; run gives back every line shown
        // during the commands.
        return run("as " + who, "use minecraft:" + item);
    }

    private static int affinity() {
        return affinity("Alex");
    }

    private static int affinity(String who) {
        // Asks authcore directly, so the value does not depend on what the actionbar showed.
        return Compatibility.affinity(Play.player(who), GluttonyAuthority.GLUTTONY);
    }

    @Test
    void variedFoodRaisesAffinityAndTheSameFoodAgainTakesItBack() {
        // The first two varied foods are not checked on their own; only the total after the third,
        // 9, is.
        eat("golden_apple");
        eat("chorus_fruit");
        // Three foods never eaten before, the change shown to him.
        saw(eat("suspicious_stew"), "[Alex] actionbar: Affinity with Gluttony: 9");
        assertEquals(9, affinity());
        // The fourth varied food in a row earns one point more.
        eat("enchanted_golden_apple");
        // 9 becomes 13: the fourth varied food in a row adds four.
        assertEquals(13, affinity());
        // The same food twice in a row is within the grace; the third time costs a point.
        eat("enchanted_golden_apple");
        assertEquals(13, affinity());
        eat("enchanted_golden_apple");
        assertEquals(12, affinity());
        // A food tasted before but not among the last four is varied again.
        eat("golden_apple");
        // The last four foods before this one are the stew and three enchanted apples, so the
        // golden apple counts as varied and 12 becomes 13.
        assertEquals(13, affinity());
    }

    @Test
    void gluttonyHimselfGainsNoAffinityByEating() {
        // Steve must be bound and ticked before he eats, or he would still count as a non-Gluttony
        // eater.
        run("as Steve", "/gluttony become", "tick");
        eat("Steve", "golden_apple");
        // An empty hand shows the use went through, so the zero is not from an eat that never
        // happened.
        assertTrue(Play.player("Steve").getMainHandItem().isEmpty(), "the apple was eaten");
        assertEquals(0, affinity("Steve"));
    }
}
