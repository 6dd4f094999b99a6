// Stand-in for Container (Minecraft): only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Something that holds item stacks in numbered slots. */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);
}
