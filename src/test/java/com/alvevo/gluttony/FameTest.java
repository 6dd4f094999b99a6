/*
 * Checks that fame works as the glutton's hunger. It drives one shared server through Play.run
 * commands, then reads the player, Glutton and the client HUD. The start hook makes Steve the
 * glutton once, and both tests reuse that state. Each check sets its own fame with fameAt, which
 * also aligns the game clock so no drain falls inside the ticks being checked. hudFame shows the
 * server's value reached the client.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alvevo.authcore.AuthData;
import com.alvevo.gluttony.client.ClientState;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 5: fame is Gluttony's hunger; it drains, its level heals or starves him, the HUD shows it. */
class FameTest {
    static ServerPlayer steve;

    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick");
        steve = Play.player("Steve");
    }

    /** The fame the client's HUD shows (ClientState keeps it to its package). */
    private static int hudFame() throws ReflectiveOperationException {
        // ClientState keeps the field within its package, so reflection is the way in;
        // getInt(null) works because the field is static.
        var field = ClientState.class.getDeclaredField("fame");
        field.setAccessible(true);
        return field.getInt(null);
    }

    /** Sets fame just after a drain, so that the level holds for the next 1200 ticks. */
    private static void fameAt(int fame) {
        // Game time modulo 1200 counts the ticks since the last multiple of 1200, so this runs to
        // one tick past the next one: at time 2450 it ticks 1 + 1200 - 50 = 1151, reaching 3601.
        run("tick " + (1 + 1200 - steve.level().getGameTime() % 1200), "/gluttony fame " + fame);
    }

    @Test
    void fameKeepsFoodFullDrainsAndReachesTheHud() throws ReflectiveOperationException {
        // A food level of 3 that reads 20 one tick later shows fame refilling the bar.
        steve.getFoodData().setFoodLevel(3);
        fameAt(50);
        run("tick");
        assertEquals(20, steve.getFoodData().getFoodLevel());
        assertEquals(50, hudFame());
        saw(run("screen"), "drawn: - | - | -");
        // One full 1200-tick period costs exactly one point, 50 to 49, and the HUD follows.
        run("tick 1200");
        assertEquals(49, Glutton.fame(steve));
        assertEquals(49, hudFame());
        // The argument range rejects 101, and the failed command leaves fame at 49.
        saw(run("/gluttony fame 101"), "Integer must not be more than 100");
        assertEquals(49, Glutton.fame(steve));
    }

    @Test
    void eachFameLevelHealsGrowlsOrStarves() {
        // Sated: heals every 80 ticks and hits harder.
        fameAt(80);
        steve.setHealth(10);
        run("tick 80");
        assertEquals(11, steve.getHealth());
        assertEquals(3.0, steve.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Fed: heals every 200 ticks, without the bonus.
        fameAt(40);
        steve.setHealth(10);
        run("tick 200");
        assertEquals(11, steve.getHealth());
        assertEquals(1.0, steve.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Hungry: growls, no healing.
        fameAt(15);
        steve.setHealth(10);
        List<String> shown = run("tick 900");
        saw(shown, "[Steve] sound: reauthgluttony:growl");
        assertEquals(10, steve.getHealth());
        // Starving: 1 damage every 200 ticks and madness every 1200.
        fameAt(14);
        steve.setHealth(20);
        int madness = AuthData.getMadness(steve);
        // From 20 health, damage at ticks 200 through 1000 makes five hits, leaving 15, and no
        // growl is heard at this level.
        assertFalse(Play.any(run("tick 1198"), l -> l.contains("growl")));
        assertEquals(15, steve.getHealth());
        // The 1199th tick after fameAt lands on the 1200 mark, bringing the sixth damage and one
        // madness step together.
        saw(run("tick"), "[Steve] actionbar: Madness " + (madness + 1) + "/100");
        assertEquals(14, steve.getHealth());
        assertEquals(madness + 1, AuthData.getMadness(steve));
        // Empty: 2 damage every 100 ticks.
        fameAt(0);
        steve.setHealth(20);
        // One 100-tick period at zero fame costs 2 health, 20 to 18.
        run("tick 100");
        assertEquals(18, steve.getHealth());
    }
}
