// Stand-in for BedBlock (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

public class BedBlock extends net.minecraft.world.level.block.Block {
}
