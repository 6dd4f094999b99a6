// Stand-in for EnderMan (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

public class EnderMan extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
}
