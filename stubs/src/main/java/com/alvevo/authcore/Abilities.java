// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.Variant;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Runs the ability keys and keeps their cooldowns. A key press runs the ability's press handler; a
 * key that stays down runs its held handler once a tick (the client sends one held report a tick).
 */
public final class Abilities {
    private Abilities() {}

    /** Which authority of the wheel is active. */
    public static int activeIndex(Player player) {
        return AuthData.of(player).getInt("active");
    }

    /**
     * Puts the ability on cooldown for the given ticks from now. The last figure is the weight the
     * ability was declared with; nothing here reads it.
     */
    public static void charge(ServerPlayer player, Ability ability, int ticks, int weight) {
        AuthData.setCooldown(player, ability.cooldownId(), player.level().getGameTime() + ticks);
    }

    /** As charge; a fixed cooldown is not shortened (nothing here shortens cooldowns). */
    public static void chargeFixed(ServerPlayer player, Ability ability, int ticks, int weight) {
        charge(player, ability, ticks, weight);
    }

    /** The key of that ability (full id or its path) went down; false when nothing ran. */
    public static boolean press(ServerPlayer player, String ability) {
        return run(player, ability, true);
    }

    /** The key of that ability is still down this tick; false when nothing ran. */
    public static boolean held(ServerPlayer player, String ability) {
        return run(player, ability, false);
    }

    /**
     * Only the active authority's abilities answer, never while suppressed; a press waits out the
     * cooldown and adds the authority's madness per use.
     */
    private static boolean run(ServerPlayer player, String name, boolean press) {
        if (AuthData.suppressed(player)) return false;
        Authority authority = AuthData.getSin(player);
        if (authority == null) return false;
        for (Variant variant : authority.variants()) {
            for (Ability a : variant.abilities()) {
                if (!a.id().toString().equals(name) && !a.id().getPath().equals(name)) continue;
                if (!press) return a.held(player, variant);
                if (AuthData.getCooldown(player, a.cooldownId()) > player.level().getGameTime()) return false;
                a.press(player, variant);
                if (authority.madnessPerUse() > 0) AuthData.addMadness(player, authority.madnessPerUse());
                return true;
            }
        }
        return false;
    }

    /** The active authority's abilities, in slot order. */
    static List<Ability> slots(Player player) {
        Authority authority = AuthData.getSin(player);
        return authority == null || authority.variants().isEmpty()
                ? List.of() : authority.variants().get(0).abilities();
    }
}
