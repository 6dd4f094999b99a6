// Stand-in for GlobalPos (Minecraft): only what the mod calls.
package net.minecraft.core;

/** A block position in a given dimension. */
public record GlobalPos(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.core.BlockPos pos) {
    public static GlobalPos of(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
}
