// Stand-in for ParticleProvider (Minecraft): makes the particle for a particle option.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public interface ParticleProvider<T extends net.minecraft.core.particles.ParticleOptions> {
    Particle createParticle(T type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd);
}
