// Stand-in for PathfinderMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends net.minecraft.world.entity.Mob {
}
