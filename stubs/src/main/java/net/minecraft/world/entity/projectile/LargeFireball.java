// Stand-in for LargeFireball (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class LargeFireball extends net.minecraft.world.entity.projectile.AbstractHurtingProjectile {
}
