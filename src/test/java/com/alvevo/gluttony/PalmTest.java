/*
 * Checks the Palm: a coil, a leap at whoever is ahead, and a strike that reveals part of the name.
 * It also checks the fall and stun when nobody is reached, a target's parry or sword clash, and
 * the parry drill. Only one player holds Gluttony, so each test binds the palmer with /gluttony
 * become, and face resets both players first. palmAtSteve lets Alex palm while feeding Steve's
 * click at a chosen tick.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 10: the Palm coils, leaps and strikes; a player target can parry it; the parry drill. Gluttony
 * has one holder: each test binds the one who palms.
 */
class PalmTest {
    static ServerPlayer steve, alex;

    @BeforeAll
    static void start() {
        Play.start();
        steve = Play.player("Steve");
        alex = Play.player("Alex");
    }

    /** Steve and Alex four blocks apart, face to face, healed, every cooldown and stun run out. */
    @BeforeEach
    void face() {
        // 200 ticks let earlier cooldowns and stuns run out; the two stand four blocks apart on x,
        // each looking at the other at eye height.
        run("tick 200", "tp 0.5 64 0.5", "look 4.5 65.62 0.5", "as Alex", "tp 4.5 64 0.5", "look 0.5 65.62 0.5", "as Steve", "tick 2");
        steve.setHealth(20);
        alex.setHealth(20);
    }

    private static long palmCooldown(ServerPlayer p) {
        // Ticks left on the Palm cooldown, negative once it has lapsed.
        return AuthData.getCooldown(p, GluttonyAuthority.PALM.cooldownId()) - p.level().getGameTime();
    }

    @Test
    void palmCoilsThenLeapsAndStrikesRevealingPartOfTheName() {
        run("/gluttony become", "tick 2");
        Vec3 from = steve.position();
        // After 10 ticks the palm is still coiling, so Steve has not moved.
        run("press palm", "tick 10");
        assertEquals(from, steve.position(), "still coiling");
        // Four more ticks carry him past x 3 toward Alex at 4.5 and land the strike.
        run("tick 4");
        assertTrue(steve.position().x > 3, "leapt at Alex: " + steve.position());
        assertTrue(alex.getHealth() <= 17, "struck: " + alex.getHealth());
        float known = NameHunt.fraction(steve, alex);
        assertTrue(known > 0 && known < 1, "a part of the name: " + known);
        assertTrue(NameHunt.touched(steve, alex));
        assertTrue(palmCooldown(steve) > 20);
    }

    @Test
    void aPalmThatReachesNobodyFallsAndIsStunned() {
        run("/gluttony become", "tick 2");
        // Looking along -Z, away from Alex, the palm reaches nobody.
        run("look 0.5 65.62 -20", "press palm", "tick 20");
        assertTrue(Glutton.busy(steve), "fallen");
        assertTrue(palmCooldown(steve) > 20);
        assertEquals(20, alex.getHealth());
    }

    /** Alex palms Steve, who is at the keyboard; Steve's left click at the step's moment. */
    private static List<String> palmAtSteve(int clickAt) {
        List<String> shown = new ArrayList<>(run("as Alex", "press palm", "as Steve"));
        // Sixteen single ticks, with a left click only before the one at index clickAt; other
        // steps send an empty command.
        for (int i = 0; i < 16; i++) shown.addAll(run(i == clickAt ? "leftclick" : "", "tick 1"));
        return shown;
    }

    @Test
    void aClickOnceTheLungeIsOnParriesAndASwordClashes() {
        run("/gluttony become Alex", "tick 2");
        // A click at tick 12, once the lunge is under way, parries.
        palmAtSteve(12);
        assertEquals(20, steve.getHealth(), "parried");
        assertTrue(Glutton.busy(alex), "the glutton recoils, stunned");
        assertTrue(palmCooldown(alex) > 80 && palmCooldown(alex) <= 100, "a parry costs 100 ticks");

        // face is called directly to reset both players between the two halves of this test.
        face();
        // Steve now holds an iron sword, so the parry becomes a clash.
        run("use minecraft:iron_sword");
        saw(palmAtSteve(12), "sound: reauthgluttony:clash");
        assertEquals(20, steve.getHealth());
        assertTrue(palmCooldown(alex) > 100, "a clash with steel costs 140 ticks");
    }

    @Test
    void aClickWhileItStillCoilsIsTooEarly() {
        run("/gluttony become Alex", "tick 2");
        // A click at tick 4 comes while the palm still coils, so the strike lands.
        palmAtSteve(4);
        assertTrue(steve.getHealth() < 20, "struck");
        assertFalse(Glutton.busy(alex), "no recoil");
    }

    @Test
    void theParryDrillJudgesTheClick() {
        run("look 0.5 65.62 20");
        saw(run("/gluttony test parry"), "Parry drill: LEFT-click toward it when its hand flares.");
        // A click after 15 ticks parries, and 12 more ticks reach the verdict and remove the
        // dummy.
        List<String> shown = run("tick 15", "leftclick", "tick 12");
        saw(shown, "[Steve] actionbar: PARRIED");
        assertTrue(steve.level().getEntitiesOfClass(Zombie.class, steve.getBoundingBox().inflate(20), z -> true).isEmpty(),
                "the dummy is gone after the verdict");

        // With no click at all, the dummy's strike lands.
        saw(run("/gluttony test parry", "tick 30"), "[Steve] actionbar: Hit - you did not try");

        // The dummy lands on the 18th tick: a click a tick later is in the grace. A drill started
        // at once after that verdict still runs to its own.
        saw(run("/gluttony test parry", "tick 19", "leftclick"), "[Steve] actionbar: PARRIED");
        // Started right after the last verdict, this drill still ends with its own hit.
        saw(run("/gluttony test parry", "tick 30"), "[Steve] actionbar: Hit - you did not try");
    }
}
