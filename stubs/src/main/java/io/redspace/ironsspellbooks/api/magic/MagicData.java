// Stands in for Iron's Spells 'n Spellbooks: only what compat/IronsCompat calls, plain.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/** An entity's magic: the spells it carries and the cast under way. */
public final class MagicData {
    /**
     * This is kept by entity UUID in one static map that is never cleared; Iron's Spells keeps it
     * on the entity itself.
     */
    private static final Map<UUID, MagicData> ALL = new HashMap<>();

    private final LivingEntity entity;
    /** The spells the entity carries, in slot order. */
    public final List<SpellData> spells = new ArrayList<>();
    private long castUntil;

    private MagicData(LivingEntity entity) {
        this.entity = entity;
    }

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return ALL.computeIfAbsent(entity.getUUID(), u -> new MagicData(entity));
    }

    public boolean isCasting() {
        return entity.level().getGameTime() < castUntil;
    }

    public void castUntil(long gameTime) {
        castUntil = gameTime;
    }
}
