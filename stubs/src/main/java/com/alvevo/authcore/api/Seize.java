// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Whether a target resists being taken hold of by an authority. */
public final class Seize {
    private Seize() {}

    /** True when the hold is too strong for him to be asked at all: his madness is at its last stage. */
    public static boolean tooStrong(ServerPlayer target) {
        return Madness.stageOf(AuthData.getEffectiveMadness(target)) >= 3;
    }

    /** True when the target pushes back: a player with an unsuppressed authority of his own. */
    public static boolean refuses(LivingEntity target, ServerPlayer by, String verb) {
        return target instanceof Player p && p != by && AuthData.hasSin(p) && !AuthData.suppressed(p);
    }
}
