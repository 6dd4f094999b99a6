// Stand-in for OverlayTexture (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
