/*
 * Checks that the test data's integration files decide which technique an eaten creature yields.
 * The server starts with only "gluttonytest" marked loaded, and Steve becomes the glutton. Each
 * test eats summoned creatures through eat, which reads the newest stomach entry to see what the
 * meal added.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 3: the test's data/gluttonytest/gluttony_integrations files, one for the mod "gluttonytest"
 * (marked loaded here only), one for a mod that is absent.
 */
class IntegrationsTest {
    @BeforeAll
    static void start() {
        Play.start("gluttonytest");
        run("/gluttony become", "tick");
    }

    /** Steve eats a creature summoned beside him; gives the techniques its meal added. */
    private static List<String> eat(String type) {
        Entity e = Play.summon(type, 2.5, 64, 0.5);
        // The 400 ticks let the eating finish before the stomach is read.
        run("/gluttony eat " + e.getUUID(), "tick 400");
        Stomach stomach = Stomach.of(Play.host.server);
        // The newest meal is appended last, so the final entry is this creature's; the type check
        // guards against reading an older one.
        Stomach.Entry meal = stomach.entries().get(stomach.entries().size() - 1);
        assertEquals(type, meal.type);
        return meal.techniques;
    }

    @Test
    void anIntegrationFileGivesItsCreatureTheTechniqueItNames() {
        assertEquals(List.of("fist_king"), eat("minecraft:cow"));
    }

    @Test
    void aFileForAnAbsentModGivesNothingAndAnUnknownShotFallsBack() {
        // Its own technique, not the snow_vallum the absent mod's file names.
        assertEquals(List.of("burst"), eat("minecraft:creeper"));
        assertEquals(List.of("leaper"), eat("minecraft:wolf"));
    }
}
