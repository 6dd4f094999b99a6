// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Whose mind can't be borne from the inside. */
public final class Mind {
    private Mind() {}

    /** A player who carries a sin, or whose madness has reached a stage. */
    public static boolean unbearable(LivingEntity host) {
        return host instanceof Player p
                && (AuthData.hasSin(p) || Madness.stageOf(AuthData.getEffectiveMadness(p)) >= 1);
    }
}
