// Stand-in for BlockItem (Minecraft): only what the mod calls.
package net.minecraft.world.item;

public class BlockItem extends net.minecraft.world.item.Item {
}
