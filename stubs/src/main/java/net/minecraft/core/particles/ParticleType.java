// Stand-in for ParticleType (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

/** A registered kind of particle. */
public abstract class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
    /**
     * Nothing reads this flag here; the game exposes it through a getter.
     */
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
