// Stand-in for EvokerFangs (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class EvokerFangs extends net.minecraft.world.entity.Entity {
}
