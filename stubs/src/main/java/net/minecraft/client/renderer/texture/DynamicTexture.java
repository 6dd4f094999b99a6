// Stand-in for DynamicTexture (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends net.minecraft.client.renderer.texture.AbstractTexture {
}
