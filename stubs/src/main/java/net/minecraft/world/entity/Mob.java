// Stand-in for Mob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public abstract class Mob extends net.minecraft.world.entity.LivingEntity {
}
