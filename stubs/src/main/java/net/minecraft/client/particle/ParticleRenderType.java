// Stand-in for ParticleRenderType (Minecraft): only what the mod calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
}
