// Stand-in for Block (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block: whether things collide with it and whether it fills its whole cube. */
public class Block implements ItemLike {
    private final boolean hasCollision;
    private final boolean canOcclude;
    /**
     * Starts with no properties; Minecraft builds it from the properties the block declares in its
     * state definition.
     */
    private BlockState defaultState = new BlockState(this);

    public Block(Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.canOcclude = properties.canOcclude;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** The block's shared default state. */
    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    /** Whether the block fills its whole cube. */
    public boolean canOcclude() {
        return canOcclude;
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** What a block is built with; a full solid cube unless told otherwise. */
    public static class Properties {
        private boolean hasCollision = true;
        private boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }
    }
}
