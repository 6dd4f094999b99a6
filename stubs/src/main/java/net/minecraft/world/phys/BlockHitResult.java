// Stand-in for BlockHitResult (Minecraft): only what the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends net.minecraft.world.phys.HitResult {
}
