/*
 * Checks the Solar Eclipse through key presses and ActMsg sends on one shared game. The tests
 * cover putting on an eaten person's face from the Faces screen, and arming the eclipse to wear a
 * technique's source so that its owner recognises it. They also cover erosion growing with each
 * arming until Steve loses himself, and his name coming back when the lost time runs out. reset
 * ends any eclipse and clears the cooldown and erosion before each test, so the tests do not
 * depend on one another's order.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 11: Solar Eclipse: a face of the eaten, the guise screen, erosion, losing oneself, being recognised. */
class SolarTest {
    static ServerPlayer steve, alex;

    @BeforeAll
    static void start() {
        Play.start();
        steve = Play.player("Steve");
        alex = Play.player("Alex");
        run("/gluttony become", "tick 2");
    }

    /** Each test begins out of the eclipse with its cooldown and the erosion reset. */
    @BeforeEach
    void reset() {
        Solar.end(steve, false);
        run("/auth cd reset", "/gluttony erosion", "tick 2");
    }

    /** A tap of the Solar key: pressed, then let go. */
    private static List<String> tap() {
        // Every tap waits the same 4 ticks, which is enough for the press to be handled.
        return run("press solar_eclipse", "tick 4");
    }

    @Test
    void theGuiseScreenPutsOnAnEatenPersonsFaceAndATapTakesItOff() {
        run("/gluttony victim identity Alex");
        // Holding SOLAR with no eclipse running opens the Faces screen instead of arming it.
        saw(run("hold solar_eclipse 12", "tick 2"), "[Steve] screen: open Faces");
        // The face the screen's click sends.
        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(StomachView.GUISE, -1, "", alex.getUUID()));
        assertEquals(alex.getUUID(), Glutton.transformedInto(steve));
        assertEquals("Alex", steve.getDisplayName().getString());

        tap();
        assertNull(Glutton.transformedInto(steve));
        assertEquals("Steve", steve.getDisplayName().getString());
        // Taking the face off starts the SOLAR cooldown, so the next hold is refused as not ready.
        assertTrue(AuthData.getCooldown(steve, GluttonyAuthority.SOLAR.cooldownId()) > steve.level().getGameTime());
        saw(run("hold solar_eclipse 12", "tick 2"), "[Steve] actionbar: The Solar Eclipse is not ready.");
    }

    @Test
    void anArmedEclipseWearsATechniquesSourceAndItsOwnerRecognisesIt() {
        Wolf wolf = (Wolf) Play.summon("minecraft:wolf", 0.5, 64, 2.5);
        wolf.tame(alex);
        // Eating Alex's tamed wolf adds the technique keyed mimic:minecraft:wolf to the stomach.
        // The cooldown is reset after the meal so the tap below can arm.
        run("tp 0.5 64 0.5", "look 0.5 64.5 2.5", "/gluttony eat " + wolf.getUUID(), "tick 300", "/auth cd reset");
        assertTrue(Stomach.of(steve.server).techniques().containsKey("mimic:minecraft:wolf"));

        saw(tap(), "[Steve] actionbar: Solar Eclipse.");
        assertTrue(Solar.active(steve));
        // A single arming raises erosion from 0 to 34.
        assertEquals(34, Glutton.erosion(steve));
        saw(run("hold solar_eclipse 12", "tick 2"), "[Steve] actionbar: No changing faces while the eclipse lasts.");

        // Equips the wolf technique in the selected slot. LUNAR_ECLIPSE then uses it while the
        // eclipse lasts, which turns Steve into the wolf.
        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(StomachView.EQUIP, Glutton.selected(steve), "mimic:minecraft:wolf", null));
        run("press lunar_eclipse", "tick 4");
        assertEquals(wolf.getUUID(), Glutton.transformedInto(steve));
        // The body height must match the wolf's to within 1e-6, not just the name.
        assertEquals(wolf.getBbHeight(), steve.getBbHeight(), 1e-6, "the wolf's body");

        // Alex stands 8 blocks away looking at Steve. Within 12 ticks she asks who he is and is
        // slowed.
        run("tp 0.5 64 0.5", "as Alex", "tp 0.5 64 8", "look 0.5 64.5 0.5", "as Steve");
        saw(run("tick 12"), "[Alex] actionbar: Is that ");
        assertTrue(alex.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "held by the sight");
    }

    @Test
    void erosionGrowsWithEachArmingUntilHeLosesHimselfAndTheCommandResetsIt() {
        // A second tap right after arming ends the eclipse, and it reports all of it unused.
        saw(tap(), "Solar Eclipse.");
        // Ended at once, the eclipse costs next to no cooldown.
        saw(tap(), "[Steve] actionbar: Solar Eclipse ended with 100% unused.");
        run("tick 10");
        tap();
        tap();
        // Two armings so far, at 34 each, give 68.
        assertEquals(68, Glutton.erosion(steve));
        run("tick 10");
        // The third arming makes him lost instead of starting the eclipse, and erosion reads 50
        // afterwards.
        saw(tap(), "[Steve] actionbar: You lost yourself.");
        assertFalse(Solar.active(steve));
        assertTrue(Solar.lost(steve));
        assertEquals(50, Glutton.erosion(steve));
        assertEquals("???", steve.getDisplayName().getString());
        run("look 4.5 65.6 0.5", "press palm", "tick 20");
        // Alex's health is still 20 after the palm press, so no palm lands while Steve is lost.
        assertEquals(20, alex.getHealth(), "no palm while lost");

        run("/gluttony erosion");
        assertEquals(0, Glutton.erosion(steve));
        assertFalse(Solar.lost(steve));
        assertEquals("Steve", steve.getDisplayName().getString());
    }

    @Test
    void hisNameComesBackWhenTheLostTimeRunsOut() {
        // Each round arms and then ends the eclipse, so two rounds reach the 68 seen in the test
        // above and the next tap loses him.
        for (int i = 0; i < 2; i++) run("press solar_eclipse", "tick 4", "press solar_eclipse", "tick 14");
        saw(tap(), "[Steve] actionbar: You lost yourself.");
        assertEquals("???", steve.getDisplayName().getString());
        // After 2400 ticks the lost time has run out and his display name is back.
        run("tick 2400");
        assertEquals("Steve", steve.getDisplayName().getString());
    }
}
