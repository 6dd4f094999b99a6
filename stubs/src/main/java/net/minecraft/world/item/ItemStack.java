// Stand-in for ItemStack (Minecraft): only what the mod calls.
package net.minecraft.world.item;

public final class ItemStack {
}
