// Stand-in for ChunkPos (Minecraft): only what the mod calls.
package net.minecraft.world.level;

public class ChunkPos {
}
