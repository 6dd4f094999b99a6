/*
 * Checks eating end to end: the EAT key and /gluttony eat on mobs, a player victim whose QTE runs
 * out, eating a wounded mob from afar, a failed lick, refusals, and the held-key lunge. reset puts
 * Steve and Alex back in place and clears the stomach and cooldowns before each test, so the tests
 * can run in any order. Each test discards the mobs it summons, so the refusal test can expect an
 * empty stomach.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 7: eating with the EAT key and /gluttony eat, the QTE of a player victim, refusals, the lunge. */
class EatTest {
    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick 2");
    }

    /** Steve and Alex back at their places, the stomach empty, EAT off cooldown. */
    @BeforeEach
    void reset() {
        // Releases every meal, cures Alex, puts Alex 4 blocks from Steve along x, resets authcore
        // cooldowns and waits 40 ticks.
        run("/gluttony release all", "/gluttony cure all Alex", "as Alex", "tp 4.5 64 0.5", "as Steve",
                "tp 0.5 64 0.5", "/auth cd reset", "tick 40");
    }

    @Test
    void eatKeyAndCommandEatAZombieAndAVillagerOverTheirTicks() {
        Entity zombie = Play.summon("minecraft:zombie", 0.5, 64, 2.5);
        // Revealing the zombie counts as tasting it, so the tap is allowed.
        run("look 0.5 65.5 2.5", "/gluttony reveal " + zombie.getUUID(), "press eat", "tick 5");
        assertTrue(Meal.inMeal(zombie), "the tap starts the meal");
        // Five ticks in, the meal has started but has not reached the stomach.
        assertEquals(null, Stomach.of(Play.host.server).find(zombie.getUUID()), "not bitten yet");
        run("tick 300");
        // After 300 ticks the zombie has lost both halves and is gone from the world.
        assertTrue(zombie.isRemoved(), "a mob that loses name and memory is erased");

        Entity villager = Play.summon("minecraft:villager", 0.5, 64, -2.5);
        run("/gluttony eat " + villager.getUUID(), "tick 300");
        List<String> shown = run("/gluttony stomach");
        // The stomach lists both meals, and each mob type gives its own mimic technique.
        saw(shown, "Stomach: 2 meals");
        saw(shown, "(minecraft:zombie) w=");
        saw(shown, "[mimic:minecraft:zombie]");
        saw(shown, "(minecraft:villager) w=");
        assertTrue(Stomach.of(Play.host.server).techniques().containsKey("mimic:minecraft:villager"));
    }

    @Test
    void alexIsEatenWhenHisQteGoesUnanswered() {
        ServerPlayer alex = Play.player("Alex");
        // Alex is 4 blocks off; 175 ticks in, his QTE is still running.
        run("look 4.5 65.5 0.5", "/gluttony reveal Alex", "press eat", "tick 175");
        assertTrue(Qte.running(alex), "his QTE runs on the server");
        run("tick 200");
        assertFalse(Qte.running(alex));
        Stomach.Entry e = Stomach.of(Play.host.server).find(alex.getUUID());
        assertNotNull(e);
        // Left unanswered, the QTE takes both name and memory.
        assertTrue(e.player && e.nameTaken && e.memoryTaken, "a lost QTE loses both");
        assertTrue(Victims.nameEaten(alex) && Victims.memoryEaten(alex));
        // Once eaten he is immune for a while, given back or not.
        run("/gluttony release Alex", "/auth cd reset", "tp 0.5 64 0.5", "look 4.5 65.5 0.5");
        // Released and off cooldown, Alex still cannot be eaten.
        saw(run("/gluttony reveal Alex", "press eat", "tick 4"), "[Steve] actionbar: They can't be eaten now.");
        assertFalse(Meal.inMeal(alex));
    }

    @Test
    void aWoundedMobIsEatenFromAfarByHalfAndDamageBreaksAMealBeforeTheBite() {
        Entity far = Play.summon("minecraft:zombie", 0.5, 64, 12.5);
        // Attacking marks the zombie 12 blocks away as wounded, which allows the eat from afar.
        run("attack " + far.getUUID(), "/gluttony reveal " + far.getUUID(), "look 0.5 65.5 12.5", "press eat",
                "tick 200");
        Stomach.Entry e = Stomach.of(Play.host.server).find(far.getUUID());
        assertNotNull(e, "the wound lets him eat from afar");
        assertTrue(e.nameTaken != e.memoryTaken, "from afar only one half is taken");
        // With only one half taken the zombie stays in the world.
        assertFalse(far.isRemoved());
        far.discard();

        Mob zombie = (Mob) Play.summon("minecraft:zombie", 0.5, 64, 2.5);
        Mob other = (Mob) Play.summon("minecraft:zombie", -2.5, 64, 0.5);
        run("/auth cd reset", "tp 0.5 64 0.5", "look 0.5 65.5 2.5", "/gluttony reveal " + zombie.getUUID(),
                "press eat", "tick 20");
        // Twenty ticks in, the meal has frozen the zombie's AI.
        assertTrue(zombie.isNoAi(), "held still for the meal");
        ServerPlayer steve = Play.player("Steve");
        // 7 damage from a mob before the bite ends the meal: the zombie thaws, Steve is staggered,
        // and nothing is stored.
        steve.hurt(steve.damageSources().mobAttack(other), 7);
        run("tick 1");
        assertFalse(Meal.inMeal(zombie));
        assertFalse(zombie.isNoAi(), "thawed");
        assertTrue(Glutton.busy(steve), "staggered");
        assertEquals(null, Stomach.of(Play.host.server).find(zombie.getUUID()));
        zombie.discard();
        other.discard();
    }

    /** A lick from afar with little of the name known is wrong: he throws up, and the vomit reaches his client. */
    @Test
    void aWrongLickRetchesAndItsVomitIsSeen() {
        Entity far = Play.summon("minecraft:zombie", 0.5, 64, 12.5);
        run("attack " + far.getUUID(), "look 0.5 65.5 12.5");
        // The attack opens less than half of the name.
        assertTrue(NameHunt.fraction(Play.player("Steve"), far) < 0.5f, "a hit opens a letter or two");
        // It succeeds with the square of the share known, under 25%: a fixed seed makes it fail.
        Play.player("Steve").getRandom().setSeed(1);
        // After 120 ticks the lick has failed: no entry is stored and vomit particles show on the
        // client.
        run("press eat", "tick 120");
        assertEquals(null, Stomach.of(Play.host.server).find(far.getUUID()));
        assertTrue(Play.host.client.particleEngine.particles().stream()
                .anyMatch(p -> p.getClass().getSimpleName().equals("Vomit")), "vomit particles on his client");
        far.discard();
    }

    @Test
    void refusedWithTheCodesOwnMessages() {
        // Too far and never wounded.
        Entity far = Play.summon("minecraft:zombie", 0.5, 64, 12.5);
        // Never attacked and 12 blocks off, so the refusal is the "From afar" one.
        saw(run("look 0.5 65.5 12.5", "press eat", "tick 4"),
                "[Steve] actionbar: From afar you can only eat what you wounded.");
        assertFalse(Meal.inMeal(far));
        far.discard();
        // In reach but never tasted.
        Entity zombie = Play.summon("minecraft:zombie", 0.5, 64, 2.5);
        saw(run("look 0.5 65.5 2.5", "press eat", "tick 4"), "[Steve] actionbar: Taste them first.");
        zombie.discard();
        // No self: an armor stand.
        Entity stand = Play.summon("minecraft:armor_stand", 0.5, 64, 2.5);
        // No new look: Steve still looks at the spot where the stand now stands.
        saw(run("press eat", "tick 4"), "[Steve] actionbar: Nothing here to eat.");
        // The command refuses it too, with its own chat text.
        saw(run("/gluttony eat " + stand.getUUID()), "[Steve] chat: Nothing with a self to eat.");
        assertFalse(Meal.inMeal(stand));
        stand.discard();
        // None of the refusals left anything in the stomach.
        assertTrue(Stomach.of(Play.host.server).entries().isEmpty());
    }

    @Test
    void holdingEatLungesIntoATastedBody() {
        Entity zombie = Play.summon("minecraft:zombie", 0.5, 64, 2.5);
        // Holding EAT instead of tapping lunges into a revealed mob rather than starting a meal.
        run("look 0.5 65.5 2.5", "/gluttony reveal " + zombie.getUUID(), "hold eat 11", "tick 14");
        assertTrue(Possession.ridden(zombie), "the lunge enters the body");
        assertFalse(Meal.inMeal(zombie), "a hold is no tap");
        // Holding again takes him back out of the body.
        run("tick 4", "hold eat 11", "tick 4");
        assertFalse(Possession.ridden(zombie), "held again: he leaves it");
        zombie.discard();
    }
}
