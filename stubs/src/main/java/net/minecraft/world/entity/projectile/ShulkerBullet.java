// Stand-in for ShulkerBullet (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ShulkerBullet extends net.minecraft.world.entity.projectile.Projectile {
}
