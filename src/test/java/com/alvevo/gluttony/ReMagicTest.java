/*
 * Checks how the glutton works with the Re:Magic API when that mod id is marked loaded. Casting a
 * technique spends Flow, and a cast that Re:Magic refuses spends nothing and sets no new cooldown.
 * Eating a player is recorded in eatenBy, eating the enderman refills Flow, and releasing clears
 * the record. The "remagic" id takes effect only because this start is the first in its JVM.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.remagic.api.MagicApi;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 23 with Re:Magic loaded: a flow technique spends Flow and is blocked when Re:Magic refuses,
 * a meal that takes a memory is told (and maxes Flow when it gives leaper), a release is told.
 * The test data maps the enderman to leaper only when Re:Magic is loaded.
 */
class ReMagicTest {
    @BeforeAll
    static void start() {
        Play.start("remagic");
        run("/gluttony become", "tick 2");
    }

    @Test
    void flowIsSpentRefusedAndMaxedAndMealsAndReleasesAreTold() {
        ServerPlayer steve = Play.player("Steve");
        // Equips ultimate_palm through the stomach screen, then casts it with LUNAR_ECLIPSE, which
        // takes 15 from MAX_FLOW.
        run("/gluttony technique ultimate_palm", "press stomach", "click 31 69", "close", "tick 12",
                "press lunar_eclipse", "tick 3");
        assertEquals(MagicApi.MAX_FLOW - 15, MagicApi.flow(steve));
        long ready = Glutton.techniqueReady(steve, "ultimate_palm");
        assertTrue(ready > 0);
        // After 310 ticks Re:Magic refuses the second cast. Flow is still 15 short and
        // techniqueReady is unchanged, so a refused cast sets no new cooldown.
        run("tick 310", "press lunar_eclipse", "tick 3");
        assertEquals(MagicApi.MAX_FLOW - 15, MagicApi.flow(steve));
        assertEquals(ready, Glutton.techniqueReady(steve, "ultimate_palm"));

        run("/gluttony eat Alex", "tick 300");
        assertEquals(Set.of("Alex"), MagicApi.eatenBy(steve));
        // Eating Alex is recorded but leaves Flow as it was. Only the enderman, mapped to leaper,
        // fills Flow back to MAX_FLOW.
        assertEquals(MagicApi.MAX_FLOW - 15, MagicApi.flow(steve));
        Play.summon("minecraft:enderman", 0.5, 64, 3);
        run("/gluttony eat @e[type=minecraft:enderman,limit=1]", "tick 300");
        assertEquals(MagicApi.MAX_FLOW, MagicApi.flow(steve));

        run("/gluttony release all");
        assertFalse(MagicApi.eatenBy(steve).contains("Alex"));
    }
}
