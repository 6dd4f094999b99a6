/*
 * Follows one Rem from start to finish in a single test. Once eaten as a Rem, Alex falls asleep
 * only after more than 100 ticks. She is held where she fell, and only a crouching carrier can
 * lift her. Used on a bed while carried, she is laid on its head half. When released she wakes
 * standing with no forced pose.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 16: a fully eaten player falls asleep, is carried and laid in a bed, and wakes when released. */
class RemTest {
    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick 2");
    }

    @Test
    void aRemSleepsIsCarriedToABedAndWakesWhenGivenBack() {
        ServerPlayer alex = Play.player("Alex");
        ServerPlayer steve = Play.player("Steve");
        run("/gluttony victim rem Alex", "tick 100");
        assertTrue(Victims.rem(alex));
        // 100 ticks are not enough to fall asleep, while the 120 more below are.
        assertFalse(Rem.asleep(alex), "still falling");
        // Not yet a body: nothing to lift.
        run("sneak on", "interact Alex");
        // While she is still falling, even a crouching interact lifts nothing.
        assertFalse(BodyCarry.carried(alex));
        run("tick 120");
        assertTrue(Rem.asleep(alex));
        assertEquals(Pose.SLEEPING, alex.getForcedPose());
        assertFalse(alex.isSpectator(), "her body stays where it is");

        // Pushed off her spot, she is held back where she fell.
        alex.teleportTo(alex.getX() + 1, alex.getY(), alex.getZ());
        run("tick 1");
        // Moved one block along x, she is put back at x 4.5 on the next tick.
        assertEquals(4.5, alex.getX(), 0.01);

        // Only a crouching carrier lifts her.
        run("sneak off", "interact Alex");
        assertFalse(BodyCarry.carried(alex));
        // The crouching interact lifts her. The message is matched only by its start.
        saw(run("sneak on", "interact Alex"), "[Steve] actionbar: You lift ");
        assertTrue(BodyCarry.carried(alex));
        run("tp 0.5 64 -3.5", "tick 1");
        // With the carrier at y 64, the carried body sits at y 65.15.
        assertEquals(65.15, alex.getY(), 0.01, "on his shoulder");

        // Using a bed placed at 0 64 -6 while carrying her lays her down and ends the carry.
        saw(run("setblock 0 64 -6 minecraft:red_bed", "useon 0 64 -6", "tick 1"),
                "[Steve] actionbar: You lay the body in bed.");
        assertFalse(BodyCarry.carried(alex));
        assertTrue(alex.isSleeping());
        assertFalse(steve.isSleeping(), "the carrier does not lie down himself");
        // On the head half of the bed, and held there.
        assertEquals(-6.5, alex.getZ(), 0.01);
        run("tick 5");
        assertEquals(-6.5, alex.getZ(), 0.01);

        run("/gluttony release Alex", "tick 2");
        assertFalse(Victims.rem(alex));
        assertFalse(Rem.asleep(alex));
        assertFalse(alex.isSleeping());
        // Release clears the forced pose, so her pose goes back to STANDING.
        assertNull(alex.getForcedPose());
        assertEquals(Pose.STANDING, alex.getPose());
    }
}
