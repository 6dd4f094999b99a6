/*
 * Tests the network messages end to end in one fixed run order set by @Order: QTE, palm, far meal,
 * techniques, eaten names, amnesia, possession, parry. Steve is made the Gluttony once. Each test
 * triggers an action through commands and then inspects client state, mostly private static fields
 * read by reflection. Tests that summon a mob discard it at the end so it cannot become the target
 * of a later aim.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.gluttony.Play;
import host.Host;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Issue 7: the messages GluttonyNetwork registers, each sent by the job that sends it in the game and read back
 * from what its handler left on the other side. Steve is at the keyboard and the Gluttony; Alex becomes one too
 * in the last test only, since two bearers give back each other's meals.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PayloadsTest {
    private static Host host;
    private static ServerPlayer steve, alex;

    @BeforeAll
    static void start() {
        host = Play.start();
        steve = host.server.getPlayerList().getPlayerByName("Steve");
        alex = host.server.getPlayerList().getPlayerByName("Alex");
        run("/gluttony become", "tick 2");
    }

    private static Entity summon(String type, double x, double y, double z) {
        List<String> out = run("summon " + type + " " + x + " " + y + " " + z);
        // Takes the entity id from the last output line, which must contain " id <n> ". For
        // example, a line with "id 57" gives 57, and that entity is then looked up in the
        // overworld. A line without this shape keeps its whole text, and parseInt throws.
        return host.server.overworld().getEntity(Integer.parseInt(out.get(out.size() - 1).replaceAll(".* id (\\d+) .*", "$1")));
    }

    private static Object field(Class<?> c, String name) throws ReflectiveOperationException {
        var f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Steve at the origin and Alex four blocks east, face to face, and the cooldowns run out. */
    private static void face() {
        // With feet at y 64, each player looks at the other's eye height of 65.62 from four blocks
        // away. The 200 ticks and the cooldown reset clear what the previous test left.
        run("tick 200", "/auth cd reset", "tp 0.5 64 0.5", "look 4.5 65.62 0.5", "as Alex", "tp 4.5 64 0.5",
                "look 0.5 65.62 0.5", "as Steve", "tick 2");
    }

    @Test
    @Order(2)
    void aPalmDashesStrikesThenShowsAndPulsesTheName() throws ReflectiveOperationException {
        // Alex is sent 40 blocks off, so the zombie four blocks along z is the only target in
        // front of Steve.
        run("as Alex", "tp 40 64 40", "as Steve", "tp 0.5 64 0.5", "/auth cd reset");
        Entity zombie = summon("minecraft:zombie", 0.5, 64, 4.5);
        run("look 0.5 65.5 4.5", "press palm", "tick 2");
        assertEquals(0, field(Dash.class, "phase"), "coiling");
        assertTrue(Dash.committed());
        int phase = 0;
        // Waits up to 15 ticks for the dash to leave the coiling phase 0. The loop stops at the
        // first nonzero phase, which must be 1.
        for (int i = 0; i < 15 && phase == 0; i++) {
            run("tick");
            phase = (int) field(Dash.class, "phase");
        }
        assertEquals(1, phase, "the lunge");
        assertEquals(zombie.getId(), field(Dash.class, "target"));
        run("tick 20");
        assertFalse(Dash.committed(), "over");
        assertTrue(((Map<?, ?>) field(NameOverlay.class, "SEEN")).containsKey(zombie.getId()), "its name is shown");
        // The name pulse must have happened within the last 20 ticks of the client clock.
        assertTrue(ClientState.clock - (int) field(NameOverlay.class, "pulseAt") < 20, "the lick pulses the names");
        zombie.discard();
    }

    @Test
    @Order(8)
    void aPalmAtMeIsCuedAndMySteelClashThrowsSparks() throws ReflectiveOperationException {
        run("/gluttony become Alex");
        face();
        // Steve holds an iron sword before Alex presses palm. One tick later the cue must name
        // Alex's entity id.
        run("use minecraft:iron_sword", "as Alex", "press palm", "as Steve", "tick 1");
        assertEquals(alex.getId(), field(ParryCue.class, "glutton"), "cued on Alex's palm");
        // Twelve ticks later Steve's left click meets the palm. A Spark particle must then be on
        // the client, and Steve must still have his full 20 health.
        run("tick 12", "leftclick", "tick 1");
        assertTrue(host.client.particleEngine.particles().stream().anyMatch(p -> p instanceof GluttonyParticles.Spark),
                "sparks at the clash");
        assertEquals(20, steve.getHealth());
    }

    @Test
    @Order(1)
    void qteKeysReachTheServerWhichCountsThemRightOrWrong() throws ReflectiveOperationException {
        run("/gluttony test qte", "tick 2");
        // The overlay's keys are indices 0 to 4 into glfw, which holds the GLFW codes for W, A, S,
        // D and space. Pressing keys[0] first is the right key.
        int[] keys = (int[]) field(QteOverlay.class, "keys");
        int lives = (int) field(QteOverlay.class, "lives");
        int[] glfw = {87, 65, 83, 68, 32};
        run("key " + glfw[keys[0]], "tick 1");
        assertEquals(1, field(QteOverlay.class, "index"), "the right key counts");
        List<String> shown = List.of();
        // (keys[1] + 1) % 5 is never keys[1] (for example, 4 wraps to 0), so every one of these
        // presses is wrong. Pressing wrong as many times as there are lives must end with "QTE
        // lost".
        for (int i = 0; i < lives; i++) shown = run("key " + glfw[(keys[1] + 1) % 5], "tick 1");
        assertTrue(shown.contains("[Steve] chat: QTE lost"), shown::toString);
        assertFalse(QteOverlay.active());
    }

    @Test
    @Order(3)
    void aFarMealPlansShotsLicksCurtainsAndTakesUpTheMobsFramesWhichLeavingClears() throws ReflectiveOperationException {
        run("as Alex", "tp 40 64 40", "as Steve", "tp 0.5 64 0.5", "/auth cd reset");
        run("press stomach", "tick 7");
        while (StomachScreen.data().takeMode() != 1) run("click 25 15");   // take the memory
        run("close", "tick 5");
        Entity far = summon("minecraft:zombie", 0.5, 64, -11.5);
        // The zombie stands twelve blocks from Steve, far enough for the far ending whose curtain
        // and far_lick sound are checked below.
        run("attack " + far.getUUID(), "/gluttony reveal " + far.getUUID(), "look 0.5 65.5 -11.5", "press eat", "tick 3");
        assertFalse(((List<?>) field(MobShots.class, "TODO")).isEmpty(), "its moments are planned");
        boolean curtain = false;
        for (int i = 0; i < 300 && !curtain; i++) {
            run("tick");
            // The curtain counts as seen when its start is less than 10 ticks behind the clock.
            // The loop polls for up to 300 ticks.
            curtain = ClientState.clock - (int) field(Curtain.class, "start") < 10;
        }
        assertTrue(curtain, "the far ending's curtain");
        assertTrue(CoreFx.sustained("reauthgluttony:far_lick"));
        run("tick 200");    // the meal ends
        List<String> shown = run("/gluttony stomach");
        assertTrue(shown.stream().anyMatch(l -> l.contains("(minecraft:zombie)") && l.contains("memory=true")
                && !l.contains("frames=0")), shown::toString);

        far.discard();
        host.client.leave();
        host.client.tick();
        // The value is read before rejoining, so it is the one left by leaving plus one tick.
        Object left = field(Curtain.class, "start");
        host.client.join(host.player());
        assertEquals(-1000, left, "leaving the world drops the curtain");
    }

    /** Grants the technique, equips it in hand I through the stomach screen's search, and casts it. */
    private static void cast(String technique) {
        run("/gluttony technique " + technique, "press stomach", "tick 7", "click 60 50", "key 269");
        for (int i = 0; i < 40; i++) run("key 259");   // End, then backspace: the box keeps its last query
        run("type " + FameHud.techniqueName(technique).getString(), "click 31 210", "click 100 68", "close", "tick 5",
                "/auth cd reset", "press lunar_eclipse", "tick 4");
    }

    @Test
    @Order(4)
    void techniquesSendTheirEffectsAndThousandVisagesTheGlow() throws ReflectiveOperationException {
        Entity pig = summon("minecraft:pig", 0.5, 64, 3.5);
        run("tp 0.5 64 0.5", "look 0.5 64.5 3.5");
        cast("thousand_visages");
        // Half a minute is 600 ticks. The check asks only that the glow ends more than 500 ticks
        // from now. A pig that is not glowing defaults to 0 and fails.
        assertTrue(ClientState.glowing.getOrDefault(pig.getId(), 0) > ClientState.clock + 500, "the pig glows for half a minute");
        assertTrue(CoreFx.sustained("reauthgluttony:visages"));
        cast("tongue");
        assertFalse(((List<?>) field(Tongue.class, "LASHES")).isEmpty(), "the tongue lashes out");
        cast("carnivorous_beast");
        assertTrue(CoreFx.sustained("reauthgluttony:beast"));
        pig.discard();
    }

    @Test
    @Order(7)
    void possessionHidesTheGluttonAndMovesItsCameraIntoTheHostUntilItLeaves() throws ReflectiveOperationException {
        Entity pig = summon("minecraft:pig", 0.5, 64, 2.5);
        // Holding eat for twelve ticks on the revealed pig starts the possession. The same hold
        // again ends it and sets host back to -1.
        run("tp 0.5 64 0.5", "look 0.5 64.5 2.5", "/gluttony reveal " + pig.getUUID(), "hold eat 12", "tick 14");
        assertEquals(pig.getId(), field(PossessClient.class, "host"));
        assertTrue((boolean) field(PossessClient.class, "driving"));
        Set<?> hidden = (Set<?>) field(PossessClient.class, "HIDDEN");
        assertTrue(hidden.contains(steve.getId()), "his own body is not drawn");
        run("hold eat 12", "tick 2");
        assertEquals(-1, field(PossessClient.class, "host"));
        assertFalse(hidden.contains(steve.getId()));
        pig.discard();
    }

    @Test
    @Order(5)
    void eatenNamesAreForgottenAndTheEatenHauntTheGlutton() throws ReflectiveOperationException {
        run("/gluttony victim identity Alex", "tick 2");
        // The forgotten map is keyed by UUID, while glowing and HIDDEN are keyed by entity id.
        assertTrue(ClientState.forgotten.containsKey(alex.getUUID()));
        run("/gluttony haunt", "tick 1");
        assertNotNull(field(Haunt.class, "figure"), "someone he ate stands nearby");
        run("/gluttony cure identity Alex", "tick 2");
        assertFalse(ClientState.forgotten.containsKey(alex.getUUID()));
    }

    @Test
    @Order(6)
    void anAmnesiacRecognisesAKnownFaceAndARemSleepsAndWakes() throws ReflectiveOperationException {
        Wolf wolf = (Wolf) summon("minecraft:wolf", 0.5, 64, 4.5);
        wolf.tame(steve);
        // Steve looks away toward z -20 while his memory is eaten, so the tamed wolf counts for
        // nothing. Ten ticks spent looking at it then count one fragment.
        run("tp 0.5 64 0.5", "look 0.5 64.5 -20", "/gluttony victim memory", "tick 2");
        assertEquals(0, ClientState.fragments);
        run("look 0.5 64.5 4.5", "tick 10");
        assertEquals(1, ClientState.fragments, "the server counted the face");

        // Cure all clears the eaten memory before REM is eaten. After 95 ticks falling asleep has
        // begun, and after 125 more he is asleep.
        run("/gluttony cure all", "/gluttony victim rem", "tick 95");
        assertTrue((int) field(RemClient.class, "fallStart") >= 0, "falling asleep");
        run("tick 125");
        assertTrue((boolean) field(RemClient.class, "asleep"));
        run("/gluttony cure all", "tick 2");
        assertFalse((boolean) field(RemClient.class, "asleep"));
        wolf.discard();
    }
}
