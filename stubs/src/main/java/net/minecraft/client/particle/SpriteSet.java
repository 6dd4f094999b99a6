// Stand-in for SpriteSet (Minecraft): only what the mod calls.
package net.minecraft.client.particle;

public interface SpriteSet {
}
