/*
 * Runs three possession scenarios in a fixed order against the one shared game, and each test
 * leaves state that the next one starts from. First Alex possesses Steve, shares his body and lets
 * go. Then Steve drives a summoned pig and leaves it. Last, the two refusals are checked. Steve
 * and Alex are looked up once before any test runs.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 12: holding EAT near a tasted victim possesses it; the host is driven, shared and left. Alex is
 * the glutton first, so that Steve at the keyboard can be the host; then Steve takes the pig.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PossessionTest {
    static ServerPlayer steve, alex;

    @BeforeAll
    static void start() {
        Play.start();
        steve = Play.player("Steve");
        alex = Play.player("Alex");
    }

    @Test
    @Order(1)
    void aPlayerHostIsBlindedWhileDrivenAndGivenBackWhenShared() {
        // reveal marks Steve as tasted, and the third test shows that a victim must be tasted
        // before EAT can possess it.
        run("/gluttony become Alex", "as Alex", "look 0.5 65.62 0.5", "/gluttony reveal Steve");
        // The 14 ticks after the hold let the held EAT run its course before possession is
        // checked.
        List<String> shown = run("hold eat 12", "tick 14");
        assertTrue(Possession.inside(alex));
        assertTrue(alex.isInvisible());
        saw(shown, "[Alex] actionbar: You drive the host.");
        saw(shown, "[Steve] screen: open Driven");

        // Holding SOLAR inside shares the body: Steve has it back, Alex rides along.
        shown = run("hold solar_eclipse 12", "tick 2");
        saw(shown, "[Alex] actionbar: You ride along.");
        saw(shown, "[Steve] screen: closed");

        // Holding EAT again while inside leaves the host. The input then goes back to Steve for
        // the next test.
        run("hold eat 12", "tick 2", "as Steve");
        assertFalse(Possession.inside(alex));
        assertFalse(alex.isInvisible());
    }

    @Test
    @Order(2)
    void aMobHostIsDrivenByTheMovementKeysAndLeftWithEatHeld() {
        // become with no name makes Steve the glutton again, now that the input is his.
        run("/gluttony become", "tp 0.5 64 0.5");
        Entity pig = Play.summon("minecraft:pig", 0.5, 64, 2.5);
        run("look 0.5 64.5 2.5", "/gluttony reveal " + pig.getUUID());
        saw(run("hold eat 12", "tick 14"), "[Steve] actionbar: You drive the host.");
        assertTrue(Possession.inside(steve));

        Vec3 from = pig.position();
        // Steve faces +z, so the held movement key should carry the pig forward from its start at
        // z 2.5.
        run("look 0.5 64.5 20");
        // The key is held for 20 ticks, and the check only asks for more than 1.5 blocks of travel
        // in z.
        run("keydown 87", "tick 20", "keyup 87");
        assertTrue(pig.position().z - from.z > 1.5, "driven forward: " + pig.position());
        assertTrue(steve.position().distanceTo(pig.position()) <= 1.0, "Steve rides inside");
        // The attack key strikes with the host's own arm.
        run("leftclick", "tick 2");
        assertTrue(((LivingEntity) pig).swinging);

        // Holding EAT again leaves the pig. Steve must come out visible, at a lower z than the
        // pig, which puts him behind it when facing +z.
        run("hold eat 12", "tick 2");
        assertFalse(Possession.inside(steve));
        assertFalse(steve.isInvisible());
        assertTrue(steve.position().z < pig.getZ(), "out behind the pig");
    }

    @Test
    @Order(3)
    void nobodyInReachOrAnUntastedHostIsRefused() {
        // Alex is moved far away and Steve turns toward -z, so nothing is in reach. The 20 ticks
        // let both moves settle.
        run("as Alex", "tp 40 64 40", "as Steve", "tp 0.5 64 0.5", "look 0.5 65.62 -20", "tick 20");
        saw(run("hold eat 12"), "[Steve] actionbar: No one here to possess.");
        // This pig was never revealed, so it is in reach but untasted.
        Play.summon("minecraft:pig", 0.5, 64, -2);
        run("look 0.5 64.5 -2", "tick 5");
        saw(run("hold eat 12"), "[Steve] actionbar: Taste them first.");
        // These extra ticks show that the refused hold does not start possession later.
        run("tick 14");
        assertFalse(Possession.inside(steve));
    }
}
