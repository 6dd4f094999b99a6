// Stand-in for LevelRenderer (Minecraft): only what the mod calls.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
