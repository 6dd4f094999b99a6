// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/** Two wills meeting: both sides are told, and the sound plays where it happened. */
public final class Clash {
    private Clash() {}

    public static void show(LivingEntity target, ServerPlayer by, String key, SoundEvent sound) {
        Component line = Component.translatable(key);
        by.displayClientMessage(line, true);
        if (target instanceof ServerPlayer p && p != by) p.displayClientMessage(line, true);
        target.level().playSound(null, target.blockPosition(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
