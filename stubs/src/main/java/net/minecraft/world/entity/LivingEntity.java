// Stand-in for LivingEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public abstract class LivingEntity extends net.minecraft.world.entity.Entity {
}
