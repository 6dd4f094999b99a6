// Stand-in for ArmorStand (Minecraft): only what the mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
