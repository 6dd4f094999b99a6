// Stand-in for ParticleOptions (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

/** A particle to show, with its settings. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
