// Stand-in for BlockState (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
