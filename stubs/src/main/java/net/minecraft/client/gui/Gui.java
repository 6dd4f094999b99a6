// Stand-in for Gui (Minecraft, with NeoForge's status bar heights): the in-game HUD.
package net.minecraft.client.gui;

public class Gui {
    /** How far up from the bottom the next left or right status bar goes; reset to 39 each frame. */
    public int leftHeight = 39;
    public int rightHeight = 39;
}
