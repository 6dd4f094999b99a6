package com.alvevo.gluttony.compat;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * One mod's way of handing out a power.
 *
 * <p>Powers are {@code prefix + identifier}, so two mods may share an internal
 * id without colliding. Everything here runs on the server.
 */
public interface PowerAdapter {

    String prefix();

    /** Powers on offer from the eaten entity. */
    List<String> powersOf(LivingEntity eaten);

    /**
     * What was taken along with the technique. An empty tag means the id is a
     * complete description.
     */
    default CompoundTag payload(LivingEntity eaten, String technique) {
        // A fresh tag each call, so callers may keep or change it.
        return new CompoundTag();
    }

    /**
     * Give the glutton the power described by what was taken. Defaults to the
     * payload-less {@link #use}, so an adapter that only cares about the id
     * never has to touch a tag.
     */
    default boolean use(ServerPlayer glutton, String technique, float power, CompoundTag payload) {
        // An adapter that overrides neither use always fizzles.
        return use(glutton, technique, power);
    }

    /** Give the glutton the power for a while; false when the use fizzles. */
    default boolean use(ServerPlayer glutton, String technique, float power) {
        return false;
    }

    /** Ticks before this adapter's power may be used again. */
    int cooldown(String technique);

    /** Periodic upkeep: taking the power back once its lending runs out. */
    default void tick(ServerPlayer glutton, long now) {}

    /** The glutton is leaving play; hand back anything that was lent. */
    default void forget(ServerPlayer glutton) {}
}
