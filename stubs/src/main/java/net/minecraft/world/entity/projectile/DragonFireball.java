// Stand-in for DragonFireball (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class DragonFireball extends net.minecraft.world.entity.projectile.AbstractHurtingProjectile {
}
