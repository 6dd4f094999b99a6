// Stand-in for Zombie (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Zombie extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
}
