// Stand-in for ParticleProvider (Minecraft): only what the mod calls.
package net.minecraft.client.particle;

public interface ParticleProvider<T extends net.minecraft.core.particles.ParticleOptions> {
}
