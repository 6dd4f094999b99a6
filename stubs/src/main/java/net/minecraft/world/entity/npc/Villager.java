// Stand-in for Villager (Minecraft): only what the mod calls.
package net.minecraft.world.entity.npc;

public class Villager extends net.minecraft.world.entity.PathfinderMob {
}
