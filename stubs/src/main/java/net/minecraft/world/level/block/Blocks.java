// Stand-in for Blocks (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** The vanilla blocks the flat world and the mod use, under their vanilla ids. */
public class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().noCollission()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of()));
    /**
     * A plain Block here, unlike Minecraft, where water is a LiquidBlock holding a fluid.
     */
    public static final Block WATER = register("water", new Block(Block.Properties.of().noCollission()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Block.Properties.of().noOcclusion()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
