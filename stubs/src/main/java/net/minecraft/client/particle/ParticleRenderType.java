// Stand-in for ParticleRenderType (Minecraft): how a particle is drawn (here: named only).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = () -> "PARTICLE_SHEET_TRANSLUCENT";

    String name();
}
