// Stand-in for ItemParticleOption (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

public class ItemParticleOption implements net.minecraft.core.particles.ParticleOptions {
}
