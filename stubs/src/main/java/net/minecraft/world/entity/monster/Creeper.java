// Stand-in for Creeper (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Creeper extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
}
