// Stand-in for GuiGraphics (Minecraft): only what the mod calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
