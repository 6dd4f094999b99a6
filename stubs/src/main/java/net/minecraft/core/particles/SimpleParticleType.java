// Stand-in for SimpleParticleType (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

/** A particle with no settings: the type is its own options. */
public class SimpleParticleType extends net.minecraft.core.particles.ParticleType<SimpleParticleType> implements net.minecraft.core.particles.ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
