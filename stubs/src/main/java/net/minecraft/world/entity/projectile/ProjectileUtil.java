// Stand-in for ProjectileUtil (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public final class ProjectileUtil {
}
