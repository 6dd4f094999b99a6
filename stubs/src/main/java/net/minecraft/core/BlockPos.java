// Stand-in for BlockPos (Minecraft): only what the mod calls.
package net.minecraft.core;

public class BlockPos {
}
