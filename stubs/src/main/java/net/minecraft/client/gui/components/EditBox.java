// Stand-in for EditBox (Minecraft): only what the mod calls.
package net.minecraft.client.gui.components;

public class EditBox {
}
