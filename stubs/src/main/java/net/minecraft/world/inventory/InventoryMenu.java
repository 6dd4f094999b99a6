// Stand-in for InventoryMenu (Minecraft): only what the mod calls.
package net.minecraft.world.inventory;

public class InventoryMenu {
}
