// Stand-in for SmallFireball (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class SmallFireball extends net.minecraft.world.entity.projectile.AbstractHurtingProjectile {
}
