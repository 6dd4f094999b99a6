// Stand-in for Screen (Minecraft): only what the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
