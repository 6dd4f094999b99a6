// Stand-in for TextureSheetParticle (Minecraft): only what the mod calls.
package net.minecraft.client.particle;

public abstract class TextureSheetParticle extends net.minecraft.client.particle.Particle {
}
