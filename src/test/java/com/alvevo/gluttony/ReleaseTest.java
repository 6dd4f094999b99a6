/*
 * Runs five ordered scenarios on the shared stomach: releasing by command, uneat and regurgitate,
 * a memory core's round trip, mob marks after uneat, and release once the bearer has been absent
 * too long. Each test starts from the stomach and victims the previous one left. stomach() calls
 * Stomach.of again each time, so the tests never keep an old reference. click sends the same
 * ActMsg that a screen click sends, with -1 and "" as its other two fields.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 15: giving back by command, by soul cores, and after the bearer is long gone; mob marks clear. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReleaseTest {
    static ServerPlayer alex;

    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick 2");
        alex = Play.player("Alex");
    }

    static Stomach stomach() {
        return Stomach.of(Play.host.server);
    }

    /** A click of the stomach screen, sent as the client sends it. */
    static void click(int action, UUID victim) {
        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(action, -1, "", victim));
    }

    /**
     * Returns the first memory core in the main inventory, or EMPTY, so tests can check that a
     * core came out and that it was used up.
     */
    static ItemStack core(ServerPlayer p) {
        for (ItemStack s : p.getInventory().items)
            if (s.getItem() == GluttonyMod.MEMORY_CORE.get()) return s;
        return ItemStack.EMPTY;
    }

    @Test
    @Order(1)
    void releaseOneAndReleaseAllGiveBack() {
        // His name is out as a core when he is given back.
        run("/gluttony victim identity Alex");
        // Regurgitating the name puts it in an identity core, which is used after the release to
        // show that the core is then empty.
        click(StomachView.REGURGITATE_NAME, alex.getUUID());
        run("tick 15");
        assertTrue(Victims.nameEaten(alex));
        saw(run("/gluttony release Alex"), "[Steve] chat: Alex given back.");
        assertFalse(Victims.nameEaten(alex));
        saw(run("/gluttony stomach"), "[Steve] chat: Stomach: 0 meals");
        saw(run("use reauthgluttony:identity_core"), "[Steve] actionbar: The core is empty.");

        LivingEntity villager = (LivingEntity) Play.summon("minecraft:villager", 0.5, 64, 2.5);
        run("/gluttony eat " + villager.getUUID(), "tick 300", "/gluttony victim memory Alex");
        // Alex and the villager make two meals before release all.
        assertEquals(2, stomach().entries().size());
        saw(run("/gluttony release all"), "[Steve] chat: Everyone given back.");
        assertFalse(Victims.memoryEaten(alex));
        // release all must clear the techniques as well as the meals.
        assertTrue(stomach().entries().isEmpty() && stomach().techniques().isEmpty());
    }

    @Test
    @Order(2)
    void uneatUndoesARecentMealAndRegurgitateEmptiesTheStomach() {
        // A full 400-tick eat leaves Alex a Rem and puts his techniques in the stomach.
        run("tp 0.5 64 0.5", "/gluttony eat Alex", "tick 400");
        assertTrue(Victims.rem(alex));
        assertTrue(stomach().techniques().containsValue(alex.getUUID()));
        run("/gluttony vg uneat Alex", "tick 2");
        assertFalse(Victims.nameEaten(alex) || Victims.memoryEaten(alex));
        assertFalse(stomach().techniques().containsValue(alex.getUUID()), "his techniques go with him");
        // uneat also wakes him, on top of giving both halves back and removing his techniques.
        assertFalse(Rem.asleep(alex));

        // regurgitate empties the stomach even though the name was eaten again just before.
        run("/gluttony victim identity Alex", "/gluttony vg regurgitate");
        assertFalse(Victims.nameEaten(alex));
        assertTrue(stomach().entries().isEmpty());
    }

    @Test
    @Order(3)
    void aMemoryCoreIsMadeEatenAgainAndTakenBackByItsOwner() {
        ServerPlayer steve = Play.player("Steve");
        run("/gluttony victim memory Alex");
        click(StomachView.REGURGITATE_MEMORY, alex.getUUID());
        run("tick 15");
        assertFalse(core(steve).isEmpty(), "the core comes out of his mouth");
        // While the memory sits in a core, the meal stays in the stomach and Alex still counts as
        // memory-eaten.
        assertTrue(stomach().find(alex.getUUID()).memoryOut);
        assertTrue(Victims.memoryEaten(alex), "a core still holds the memory");

        run("use reauthgluttony:memory_core");
        assertTrue(stomach().find(alex.getUUID()).memoryTaken, "eaten again");
        assertTrue(core(steve).isEmpty(), "used up");

        // Used on its owner, it gives the memory back.
        click(StomachView.REGURGITATE_MEMORY, alex.getUUID());
        run("tick 15");
        // A copy of the core is kept before it goes home, so the test can later show that a core
        // whose memory has gone home reads as empty.
        ItemStack copy = core(steve).copy();
        // Using the core on its owner gives the memory back and removes the meal from the stomach
        // entirely.
        run("interact Alex");
        assertFalse(Victims.memoryEaten(alex));
        assertNull(stomach().find(alex.getUUID()));
        assertTrue(core(steve).isEmpty(), "used up");

        // A core whose memory went home is empty.
        steve.getInventory().add(copy);
        saw(run("use reauthgluttony:memory_core"), "[Steve] actionbar: The core is empty.");
    }

    @Test
    @Order(4)
    void mobMarksClearOnceTheStomachLetsGoWhateverTheMobsId() {
        LivingEntity zombie;
        // Zombies are summoned again while the id is a multiple of ten, so the test runs with an
        // id that is not. Any rejected zombies stay in the world.
        do zombie = (LivingEntity) Play.summon("minecraft:zombie", 0.5, 64, 2.5);
        while (zombie.getId() % 10 == 0);
        // Two TAKE_MODE clicks give mode 2, names only. A third click after the meal changes the
        // mode again for the tests that follow.
        click(StomachView.TAKE_MODE, null);
        click(StomachView.TAKE_MODE, null);
        assertEquals(2, Glutton.takeMode(Play.player("Steve")), "names only");
        run("tp 0.5 64 0.5", "/gluttony eat " + zombie.getUUID(), "tick 300");
        click(StomachView.TAKE_MODE, null);
        // Because only the name was taken, the zombie keeps its memory, stays in the world and
        // carries the nameless mark.
        assertFalse(zombie.isRemoved(), "a mob that keeps its memory survives");
        assertTrue(MobSouls.nameless(zombie));
        // The 110 ticks after uneat give the mark time to clear.
        run("/gluttony vg uneat " + zombie.getUUID(), "tick 110");
        assertFalse(MobSouls.nameless(zombie));
        // Discarded so the zombie does not stay around for the last test.
        zombie.discard();
    }

    @Test
    @Order(5)
    void everyoneIsGivenBackOnceTheBearerIsAbsentTheConfiguredDays() {
        // Sets a one-day limit for this test only. The empty load at the end sets the config back
        // for the rest of the JVM.
        GluttonyConfig.SPEC.load("[admin]\nautoReleaseDays = 1\n");
        // Steve was last seen two days ago; Alex takes the sin, eats and leaves within ten seconds.
        ServerPlayer steve = Play.player("Steve");
        // Moves the bearer's last-seen time back two days (86,400,000 ms is one day).
        stomach().seen(System.currentTimeMillis() - 2 * 86_400_000L);
        // The first backdating no longer counts once Alex becomes the bearer, so 1200 ticks after
        // her logout only minutes of absence count and Steve's name stays eaten.
        run("/gluttony become Alex", "tick 2", "/gluttony victim identity Steve", "logout Alex", "tick 1200");
        assertTrue(Victims.nameEaten(steve), "gone for minutes only");
        // Backdating again after the logout makes her absence two days, which is over the one-day
        // limit, so the next 1200 ticks give everyone back.
        stomach().seen(System.currentTimeMillis() - 2 * 86_400_000L);
        run("tick 1200");
        assertFalse(Victims.nameEaten(steve));
        assertTrue(stomach().entries().isEmpty());
        GluttonyConfig.SPEC.load("");
    }
}
