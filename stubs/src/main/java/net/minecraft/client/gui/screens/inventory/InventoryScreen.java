// Stand-in for InventoryScreen (Minecraft): only its helper that draws an entity in the GUI (drawing does nothing).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen extends net.minecraft.client.gui.screens.Screen {
    private InventoryScreen(Component title) {
        super(title);
    }

    /** Would draw the entity in the box, turned to look at the mouse. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x0, int y0, int x1, int y1, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
    }
}
