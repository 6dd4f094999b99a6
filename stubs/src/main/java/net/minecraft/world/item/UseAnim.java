// Stand-in for UseAnim (Minecraft): only what the mod calls.
package net.minecraft.world.item;

/** How an item is held while being used. */
public enum UseAnim {
    NONE, EAT, DRINK, BLOCK
}
