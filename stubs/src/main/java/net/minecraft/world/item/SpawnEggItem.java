// Stand-in for SpawnEggItem (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** The egg of a mob, with its two colours. */
public class SpawnEggItem extends net.minecraft.world.item.Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new IdentityHashMap<>();

    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        BY_ID.put(type, this);
    }

    /** The egg of the type, or null when it has none. */
    public static SpawnEggItem byId(EntityType<?> type) {
        return BY_ID.get(type);
    }

    /** The colour of layer 0 (background) or 1 (spots). */
    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }
}
