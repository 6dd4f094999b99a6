// Stand-in for Items (Minecraft): only what the mod calls.
package net.minecraft.world.item;

public class Items {
}
