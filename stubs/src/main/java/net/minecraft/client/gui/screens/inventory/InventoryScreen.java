// Stand-in for InventoryScreen (Minecraft): only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends net.minecraft.client.gui.screens.Screen {
}
