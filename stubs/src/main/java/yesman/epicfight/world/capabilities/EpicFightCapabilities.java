// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The patch Epic Fight keeps on each entity; server players get one on first ask. */
public final class EpicFightCapabilities {
    private static final Map<UUID, Object> PATCHES = new HashMap<>();

    private EpicFightCapabilities() {}

    /** The entity's patch if it is of that type, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        // Patches are kept by UUID and never dropped, unlike in Epic Fight, where each entity
        // object carries its own patch.
        Object patch = entity instanceof ServerPlayer p
                ? PATCHES.computeIfAbsent(p.getUUID(), u -> new ServerPlayerPatch())
                : PATCHES.get(entity.getUUID());
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
