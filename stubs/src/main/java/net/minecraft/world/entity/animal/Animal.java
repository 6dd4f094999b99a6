// Stand-in for Animal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal;

public abstract class Animal extends net.minecraft.world.entity.PathfinderMob {
}
