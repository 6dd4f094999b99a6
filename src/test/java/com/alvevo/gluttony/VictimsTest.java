/*
 * Tests the /gluttony victim and cure commands on Alex with no glutton set up, since start never
 * runs become. Each half is taken and cured on its own, a Rem falls asleep and wakes when cured, a
 * cure gives back only what was eaten, and a zombie is refused. No method order is set, and each
 * test ends with nothing of Alex eaten.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.player;
import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 14: /gluttony victim and /gluttony cure, half by half. */
class VictimsTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    @Test
    void eachHalfIsTakenAndCuredOnItsOwn() {
        ServerPlayer alex = player("Alex");
        // The attack value is read before any eating and serves as the baseline for both the 0.8
        // factor and the cure.
        double attack = alex.getAttributeValue(Attributes.ATTACK_DAMAGE);
        saw(run("/gluttony victim identity Alex"), "[Steve] chat: Alex: identity eaten");
        assertTrue(Victims.nameEaten(alex));
        assertFalse(Victims.memoryEaten(alex));
        saw(run("/gluttony victim memory Alex"), "[Steve] chat: Alex: memory eaten");
        assertTrue(Victims.memoryEaten(alex));
        // Eating the memory scales attack damage by 0.8, so a baseline of 1.0 would read 0.8.
        assertEquals(attack * 0.8, alex.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9, "his mastery is lost");
        Stomach.Entry meal = Stomach.of(alex.server).find(alex.getUUID());
        assertTrue(meal.nameTaken && meal.memoryTaken, "one meal holds both halves");

        saw(run("/gluttony cure memory Alex"), "[Steve] chat: Alex cured.");
        assertFalse(Victims.memoryEaten(alex));
        assertTrue(Victims.nameEaten(alex), "the name stays eaten");
        assertEquals(attack, alex.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // Curing the last eaten half removes the whole meal from the stomach.
        run("/gluttony cure identity Alex", "tick 2");
        assertFalse(Victims.nameEaten(alex));
        assertNull(Stomach.of(alex.server).find(alex.getUUID()), "nothing of him is held");
    }

    @Test
    void aRemFallsAsleepAndWakesWhenCured() {
        ServerPlayer alex = player("Alex");
        saw(run("/gluttony victim rem Alex"), "[Steve] chat: Alex: Rem");
        assertTrue(Victims.rem(alex));
        // 220 ticks cover the fall into sleep, which RemTest shows takes more than 100.
        run("tick 220");
        assertTrue(Rem.asleep(alex));
        assertEquals(Pose.SLEEPING, alex.getPose());
        // cure all wakes a Rem and brings back the standing pose.
        run("/gluttony cure all Alex", "tick 2");
        assertFalse(Victims.rem(alex) || Rem.asleep(alex));
        assertEquals(Pose.STANDING, alex.getPose());
    }

    @Test
    void aCureGivesBackOnlyWhatWasEatenAndTakesOnlyPlayers() {
        ServerPlayer alex = player("Alex");
        run("/gluttony victim memory Alex");
        run("/gluttony cure identity Alex");
        assertTrue(Victims.memoryEaten(alex), "curing the name leaves the eaten memory");
        // Counts the packets already sent to Steve, so only packets caused by the cure below are
        // checked.
        int sent = player("Steve").connection.sent.size();
        run("/gluttony cure all Alex", "tick 2");
        assertFalse(Victims.memoryEaten(alex));
        // No player-info update may follow, because curing a name that was never eaten must not
        // announce Alex again.
        assertFalse(player("Steve").connection.sent.subList(sent, player("Steve").connection.sent.size()).stream()
                .anyMatch(p -> p instanceof ClientboundPlayerInfoUpdatePacket), "a name never eaten is not announced again");

        Entity zombie = Play.summon("minecraft:zombie", 2, 64, 6);
        // The zombie gets the command's player-only error, and the stomach holds nothing for it.
        saw(run("/gluttony victim identity " + zombie.getUUID()), "Only players may be affected by this command");
        assertNull(Stomach.of(alex.server).find(zombie.getUUID()));
    }
}
