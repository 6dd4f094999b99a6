// Stand-in for Particle (Minecraft): only what the mod calls.
package net.minecraft.client.particle;

public abstract class Particle {
}
