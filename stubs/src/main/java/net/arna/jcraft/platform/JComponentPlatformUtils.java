// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.component.player.CommonSpecComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The JCraft components on each creature: a Stand for all, a Spec for players only. */
public final class JComponentPlatformUtils {
    private static final Map<UUID, CommonStandComponent> STANDS = new HashMap<>();
    private static final Map<UUID, CommonSpecComponent> SPECS = new HashMap<>();

    private JComponentPlatformUtils() {}

    public static CommonStandComponent getStandComponent(LivingEntity entity) {
        return STANDS.computeIfAbsent(entity.getUUID(), u -> new CommonStandComponent());
    }

    /** Null for a creature that is not a player. */
    public static CommonSpecComponent getSpecData(LivingEntity entity) {
        return entity instanceof Player ? SPECS.computeIfAbsent(entity.getUUID(), u -> new CommonSpecComponent()) : null;
    }
}
