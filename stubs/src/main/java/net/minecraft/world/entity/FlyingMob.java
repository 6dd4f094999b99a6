// Stand-in for FlyingMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public abstract class FlyingMob extends net.minecraft.world.entity.Mob {
}
