// Stand-in for AbstractHurtingProjectile (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public abstract class AbstractHurtingProjectile extends net.minecraft.world.entity.projectile.Projectile {
}
