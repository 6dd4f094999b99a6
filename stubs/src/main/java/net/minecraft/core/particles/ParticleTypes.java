// Stand-in for ParticleTypes (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
}
