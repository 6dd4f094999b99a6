// Stand-in for BlockItem (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block. */
public class BlockItem extends net.minecraft.world.item.Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        // Minecraft fills this map at registration instead.
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }
}
