package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Compatibility;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: a player who is not Gluttony moves toward it in authcore by eating varied food. */
class AffinityTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    /** Alex, hungry (a full player can't eat), eats one item to the end. */
    private static void eat(String item) {
        eat("Alex", item);
    }

    private static void eat(String who, String item) {
        Play.player(who).getFoodData().setFoodLevel(0);
        run("as " + who, "use minecraft:" + item);
    }

    private static int affinity() {
        return affinity("Alex");
    }

    private static int affinity(String who) {
        return Compatibility.affinity(Play.player(who), GluttonyAuthority.GLUTTONY);
    }

    @Test
    void variedFoodRaisesAffinityAndTheSameFoodAgainTakesItBack() {
        eat("apple");
        eat("bread");
        eat("cooked_beef");
        // Three foods never eaten before.
        assertEquals(9, affinity());
        // The fourth varied food in a row earns one point more.
        eat("carrot");
        assertEquals(13, affinity());
        // The same food twice in a row is within the grace; the third time costs a point.
        eat("carrot");
        assertEquals(13, affinity());
        eat("carrot");
        assertEquals(12, affinity());
        // A food tasted before but not among the last four is varied again.
        eat("apple");
        assertEquals(13, affinity());
    }

    @Test
    void gluttonyHimselfGainsNoAffinityByEating() {
        run("as Steve", "/gluttony become", "tick");
        eat("Steve", "bread");
        assertTrue(Play.player("Steve").getMainHandItem().isEmpty(), "the bread was eaten");
        assertEquals(0, affinity("Steve"));
    }
}
