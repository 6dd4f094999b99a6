// Stand-in for WitherSkull (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class WitherSkull extends net.minecraft.world.entity.projectile.AbstractHurtingProjectile {
}
