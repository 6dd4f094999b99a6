// Stand-in for ParticleType (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
}
