// Stand-in for GlobalPos (Minecraft): only what the mod calls.
package net.minecraft.core;

public record GlobalPos(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.core.BlockPos pos) {
}
