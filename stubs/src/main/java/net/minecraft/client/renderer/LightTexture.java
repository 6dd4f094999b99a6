// Stand-in for LightTexture (Minecraft): only what the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
}
