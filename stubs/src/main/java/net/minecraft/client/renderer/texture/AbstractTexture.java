// Stand-in for AbstractTexture (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
