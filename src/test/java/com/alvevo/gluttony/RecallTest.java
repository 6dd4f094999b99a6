/*
 * Checks the RECALL key. With an empty stomach the key is refused with a message and no reel
 * effect plays. After meals, the client-side Reel plays the latest meal. Once the stomach screen's
 * FOCUS message picks Alex, it plays his meal instead, and after he is released it falls back to
 * the latest. The Reel's state is read by reflection after each press.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import com.alvevo.authcore.client.fx.CoreFx;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 13: the RECALL key replays the focused meal, else the latest, as a reel on the client. */
class RecallTest {
    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become", "tick 2");
    }

    /** Presses RECALL and gives back the mode and name of the reel that the client then plays. */
    static String recall() throws ReflectiveOperationException {
        // Resetting the cooldown first lets every press in the one test be accepted. The tick lets
        // the reel reach the client.
        run("/auth cd reset", "press recall", "tick 1");
        // Reel is loaded by name and its static fields are read by reflection, so renaming mode or
        // name breaks this helper only when it runs.
        Class<?> reel = Class.forName("com.alvevo.gluttony.client.Reel");
        return field(reel, "mode") + " " + field(reel, "name");
    }

    static Object field(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void recallReplaysTheFocusedMealOrElseTheLatest() throws ReflectiveOperationException {
        saw(run("press recall", "tick 1"), "[Steve] actionbar: Your stomach is empty.");
        assertFalse(CoreFx.sustained("reauthgluttony:reel"));

        // Alex is eaten before the zombie, so the zombie is the latest meal and Alex is only
        // reachable by focus.
        run("/gluttony victim identity Alex", "tick 2");
        Entity zombie = Play.summon("minecraft:zombie", 0.5, 64, 2.5);
        run("/gluttony eat " + zombie.getUUID(), "tick 300");
        // The expected name is read from the zombie's stomach entry, because the Reel shows the
        // meal's name.
        String latest = Stomach.of(Play.host.server).find(zombie.getUUID()).name;
        assertEquals("1 " + latest, recall());
        assertTrue(CoreFx.sustained("reauthgluttony:reel"), "the reel plays");

        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(StomachView.FOCUS, -1, "",
                Play.player("Alex").getUUID()));
        assertEquals("1 Alex", recall());

        // A focus that left the stomach falls back to the latest meal.
        run("/gluttony release Alex");
        assertEquals("1 " + latest, recall());
    }
}
