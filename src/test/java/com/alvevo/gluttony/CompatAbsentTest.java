/*
 * Runs with bleach_mod as the only optional mod, so only its adapter lends anything and Re:Magic
 * acts as absent. The tests run in order on one server: the first shows that a viltrumite Alex
 * lends only "instinct" and that firing a technique leaves flow full; the second lends Alex's
 * Bleach race to Steve and checks that death removes it.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.remagic.api.MagicApi;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 22 and 23 with only Bleach loaded: the other mods' adapters are not built and Re:Magic acts
 * as absent; a glutton who dies gives back what is lent.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CompatAbsentTest {
    private static ServerPlayer steve;
    private static ServerPlayer alex;

    @BeforeAll
    static void start() {
        // Only bleach_mod is named, so the other adapters are not built.
        Play.start("bleach_mod");
        steve = Play.player("Steve");
        alex = Play.player("Alex");
        run("/gluttony become", "tick 2");
    }

    /** Puts the first technique of the stomach in the first hand and fires Lunar Eclipse. */
    private static void fireFirst() {
        // Row 0 of the stomach screen sits at y 69; clicking it puts that technique in the first
        // hand. The screen is closed, twelve ticks pass, then Lunar Eclipse is pressed and given
        // three ticks.
        run("press stomach", "click 31 69", "close", "tick 12", "press lunar_eclipse", "tick 3");
    }

    @Test
    @Order(1)
    void unloadedModsLendNothingAndFlowIsNeverCharged() {
        // Without viltrumitecore loaded, the flag lends nothing: the meal records only "instinct".
        alex.setViltrumite(true);
        run("/gluttony eat Alex", "tick 300");
        assertEquals(List.of("instinct"), Stomach.of(steve.server).find(alex.getUUID()).techniques);
        assertTrue(MagicApi.eatenBy(steve).isEmpty());
        // The stomach is emptied and ultimate_palm is given by command, so it is the first
        // technique fireFirst picks.
        run("/gluttony release all", "/gluttony technique ultimate_palm");
        fireFirst();
        // The technique went on cooldown, yet flow still reads MAX_FLOW.
        assertTrue(Glutton.techniqueReady(steve, "ultimate_palm") > 0);
        assertEquals(MagicApi.MAX_FLOW, MagicApi.flow(steve));
        run("/gluttony release all");
    }

    @Test
    @Order(2)
    void aDyingGluttonGivesBackTheLend() {
        alex.getPersistentData().putString("BleachPlayerRace", "hollow");
        run("/gluttony eat Alex", "tick 300");
        fireFirst();
        // Firing lends Alex's race key to Steve's persistent data.
        assertEquals("hollow", steve.getPersistentData().getString("BleachPlayerRace"));
        steve.kill();
        // Steve had no race key in this class before the lend, so giving it back removes the key.
        assertFalse(steve.getPersistentData().contains("BleachPlayerRace"));
    }
}
