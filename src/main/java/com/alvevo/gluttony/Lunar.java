package com.alvevo.gluttony;

import com.alvevo.authcore.Abilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The cast key. Releasing it fires the selected technique; scrolling while it
 * is held changes the selection instead.
 */
final class Lunar {

    /**
     * Ticks since the last key report before a hold counts as released.
     */
    private static final int GRACE = 2;

    /** Per player: tick the hold started, tick it was last reported, scroll count. */
    private static final Map<UUID, int[]> KEYS = new HashMap<>();

    private Lunar() {}

    /** A cast key arrived: start a new hold unless one is still running. */
    static void press(ServerPlayer player) {
        int[] state = KEYS.get(player.getUUID());
        // A press within GRACE ticks of the last report continues the current hold instead of
        // restarting it.
        if (state == null || player.tickCount - state[1] > GRACE) {
            KEYS.put(player.getUUID(), new int[] { player.tickCount, player.tickCount, 0 });
        }
    }

    /** The key is still down; keep the hold alive. */
    static void held(ServerPlayer player) {
        // A held report with no hold yet starts one.
        KEYS.computeIfAbsent(player.getUUID(), uuid -> new int[] { player.tickCount, player.tickCount, 0 })[1]
            = player.tickCount;
    }

    /** Scrolling while the key is held paces through the selection and fires nothing. */
    static void scroll(ServerPlayer player, int direction) {
        if (!GluttonyAuthority.isGluttony(player)) return;
        int[] state = KEYS.get(player.getUUID());
        // Scrolls count only within 4 ticks of the last key report.
        if (state == null || player.tickCount - state[1] > 4) return;
        state[2]++;
        // Scrolling up moves the selection back one slot, scrolling down forward.
        Glutton.setSelected(player, Glutton.selected(player) + (direction > 0 ? -1 : 1));
        GluttonyNetwork.state(player);
    }

    /** Once per tick: a hold whose key has stopped repeating has ended, and fires. */
    static void tick(ServerPlayer player) {
        int[] state = KEYS.get(player.getUUID());
        // The hold ends once more than 2 ticks pass without a report: last report at tick 100
        // fires at tick 103.
        if (state == null || player.tickCount - state[1] <= GRACE) return;
        KEYS.remove(player.getUUID());
        // A hold with no scrolling was a cast.
        if (state[2] == 0) fire(player);
    }

    /**
     * Cast the selected technique.
     */
    static void fire(ServerPlayer player) {
        if (Glutton.busy(player) || Meal.inMeal(player) || Solar.lost(player)) return;

        List<String> equipped = Glutton.equipped(player);
        // An empty string marks an empty slot.
        String technique = equipped.get(Glutton.selected(player));
        if (technique.isEmpty()) {
            player.displayClientMessage(Component.translatable("reauthgluttony.lunar.empty"), true);
            return;
        }
        long now = player.level().getGameTime();
        // techniqueReady is an absolute game time.
        if (now < Glutton.techniqueReady(player, technique)) return;

        Stomach stomach = Stomach.of(player.server);
        UUID owner = stomach.techniques().get(technique);
        // The owner entry may already be gone from the stomach even though the technique is still
        // mapped to it.
        Stomach.Entry borrowed = owner == null ? null : stomach.find(owner);
        // Canon techniques need no eaten source; anything else does.
        if (borrowed == null && !Techniques.canon(technique)) {
            player.displayClientMessage(Component.translatable("reauthgluttony.lunar.digested"), true);
            return;
        }

        // Under the Solar Eclipse, a person's technique takes the worn body off;
        // anything else wears its source.
        if (Solar.active(player)) {
            if (Techniques.PEOPLE.contains(technique)) Solar.unwear(player);
            else Solar.become(player, borrowed);
        }

        float charge = Solar.power(player);
        // Play the technique's pose before it fires.
        String animation = Techniques.pose(technique, borrowed);
        if (!animation.isEmpty()) GluttonyNetwork.pose(player, animation);
        // Cooldown and Lunar charge are applied only when the technique actually fired.
        if (Techniques.use(player, technique, charge, borrowed)) {
            GluttonyNetwork.fxTo(player, GluttonyNetwork.FX_LUNAR, charge);
            Glutton.techniqueUsed(player, technique, Techniques.cooldown(technique));
            Abilities.charge(player, GluttonyAuthority.LUNAR, 10, 0);
            GluttonyNetwork.state(player);
        } else if (!animation.isEmpty()) {
            // Nothing fired, so clear the pose again.
            GluttonyNetwork.pose(player, "");
        }
    }

    static void forget(ServerPlayer player) {
        // Drops any pending hold without firing it.
        KEYS.remove(player.getUUID());
    }
}
