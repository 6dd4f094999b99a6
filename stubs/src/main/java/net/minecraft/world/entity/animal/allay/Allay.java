// Stand-in for Allay (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.allay;

public class Allay extends net.minecraft.world.entity.PathfinderMob {
}
