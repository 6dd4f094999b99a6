// Stand-in for BlockParticleOption (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

public class BlockParticleOption implements net.minecraft.core.particles.ParticleOptions {
}
