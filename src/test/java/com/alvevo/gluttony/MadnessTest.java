/*
 * Checks the server side of madness: spills and haunts of what the glutton holds, victims'
 * insanity and self, the breakdown at full insanity, and crumbling chat. Each test sets up victims
 * through /gluttony commands and undoes them with release or cure at its end. This matters because
 * all tests share one server where Steve is the glutton.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.player;
import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19, the server's side: spills, haunts, shadow insanity and self, the breakdown, crumbling chat. */
class MadnessTest {
    /**
     * A fixed sentence, so a crumbled chat line can be recognised by no longer ending with it.
     */
    private static final String ABC = "the quick brown fox jumps over the lazy dog";

    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick 2");
    }

    @Test
    void aSpillRetchesOneHalfUpAsACoreAndAHauntShowsAMeal() {
        run("/gluttony victim rem Alex");
        List<String> shown = run("/gluttony spill", "tick 20");
        saw(shown, "[Steve] actionbar: You retch up part of a meal.");
        saw(shown, "[Steve] chat: spill: done");
        Stomach.Entry meal = Stomach.of(player("Steve").server).find(player("Alex").getUUID());
        // Exactly one of the meal's two halves is taken after the spill.
        assertTrue(meal.nameTaken != meal.memoryTaken, "one half is out");
        // The retched half lies within 4 blocks as a single SoulCore item.
        assertTrue(player("Steve").level().getEntities(null, player("Steve").getBoundingBox().inflate(4),
                e -> e instanceof ItemEntity item && item.getItem().getItem() instanceof SoulCore).size() == 1);
        saw(run("/gluttony haunt"), "[Steve] chat: haunt: done");
        run("/gluttony release all", "tick 2");
    }

    /** A pet tamed by a man with no name and enough self left forgets him within 3600 to 7200 ticks. */
    @Test
    void aNamelessOwnersNewPetForgetsHim() {
        run("/gluttony victim identity Alex", "/gluttony shadow Alex self 60");
        TamableAnimal wolf = (TamableAnimal) Play.summon("minecraft:wolf", 4.5, 64, 2.5);
        run("as Alex");
        // Taming is random, so up to 40 bones are offered until the wolf accepts.
        for (int i = 0; i < 40 && !wolf.isTame(); i++) run("use minecraft:bone", "interact " + wolf.getUUID());
        run("as Steve");
        assertEquals(player("Alex").getUUID(), wolf.getOwnerUUID());
        // At 3590 ticks the 3600 lower bound has not passed; 3590 + 3700 = 7290 lies beyond the
        // 7200 upper bound.
        run("tick 3590");
        assertTrue(wolf.isTame(), "not before an hour of ticks");
        run("tick 3700");
        assertFalse(wolf.isTame());
        assertEquals(null, wolf.getOwnerUUID());
        run("/gluttony cure all Alex");
    }

    @Test
    void nothingHeldNothingToSpillOrHaunt() {
        run("/gluttony release all");
        saw(run("/gluttony spill"), "[Steve] chat: Nothing in the stomach to throw up.");
        saw(run("/gluttony haunt"), "[Steve] chat: Nobody he ate can show up right now.");
    }

    @Test
    void shadowSetsAndShowsInsanityAndSelfWithinRange() {
        ServerPlayer alex = player("Alex");
        run("/gluttony victim memory Alex", "/gluttony shadow Alex insanity 60", "/gluttony shadow Alex self 30");
        assertEquals(60f, Shadow.insanity(alex));
        saw(run("/gluttony shadow Alex"), "[Steve] chat: Alex: insanity 60.0, self 30.0");
        // The range check rejects 101 and leaves insanity at 60.
        saw(run("/gluttony shadow Alex insanity 101"), "Integer must not be more than 100, found 101");
        assertEquals(60f, Shadow.insanity(alex));
        // Saying "alex" within his hearing adds 6, so insanity goes from 60 to 66.
        run("as Steve", "say where is alex");
        assertEquals(66f, Shadow.insanity(alex), "hearing his old name unsettles him");
        run("/gluttony cure all Alex");
        assertEquals(0f, Shadow.insanity(alex));
    }

    @Test
    void aNewPlaceIsCountedAfterFortyOthersAndFeelsFamiliarOnceTheMemoryIsGone() {
        ServerPlayer alex = player("Alex");
        run("as Alex");
        // Forty places 16 blocks apart, 200 ticks each, come before the newest one at z 600.
        for (int i = 0; i < 40; i++) run("tp " + (i * 16 + 8) + " 64 400", "tick 200");
        // The memory is eaten after Alex reached the newest place.
        run("tp 8 64 600", "tick 300", "as Steve", "/gluttony victim memory Alex", "tick 20");
        assertTrue(Shadow.insanity(alex) >= 15f, "his newest haunt is familiar ground: " + Shadow.insanity(alex));
        run("/gluttony cure all Alex", "as Alex", "tp 4.5 64 0.5", "as Steve");
    }

    @Test
    void fullInsanityBreaksDownAndEndsInANewName() {
        ServerPlayer steve = player("Steve");
        // At 90 insanity, Steve's view of chat already crumbles, before the breakdown at 100.
        run("tick 100", "/gluttony victim memory", "/gluttony shadow Steve insanity 90", "tick 1");
        List<String> heard = run("as Alex", "say " + ABC, "as Steve");
        assertTrue(heard.stream().anyMatch(l -> l.startsWith("[Steve] chat: <???> ") && !l.endsWith(ABC)),
                "his chat crumbles: " + heard);

        // Full insanity starts the breakdown within 120 ticks and opens the "Who are you?" screen.
        List<String> shown = run("/gluttony shadow Steve insanity 100", "tick 120");
        assertTrue(Shadow.crollo(steve));
        saw(shown, "[Steve] screen: open Who are you?");
        // 700 more ticks end it with a new, non-empty identity and insanity within 2 of 40.
        shown = run("tick 700");
        assertFalse(Shadow.crollo(steve));
        assertFalse(Victims.identity(steve).isEmpty());
        saw(shown, "[Steve] chat: You are " + Victims.identity(steve) + ".");
        assertEquals(40f, Shadow.insanity(steve), 2f);
        run("/gluttony cure all", "tick 2");
    }
}
