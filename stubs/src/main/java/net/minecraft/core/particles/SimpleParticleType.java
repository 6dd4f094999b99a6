// Stand-in for SimpleParticleType (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends net.minecraft.core.particles.ParticleType<SimpleParticleType> implements net.minecraft.core.particles.ParticleOptions {
}
