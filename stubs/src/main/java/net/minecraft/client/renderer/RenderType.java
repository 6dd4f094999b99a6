// Stand-in for RenderType (Minecraft): only what the mod calls.
package net.minecraft.client.renderer;

public abstract class RenderType {
}
