// Stand-in for Gui (Minecraft): only what the mod calls.
package net.minecraft.client.gui;

public class Gui {
}
