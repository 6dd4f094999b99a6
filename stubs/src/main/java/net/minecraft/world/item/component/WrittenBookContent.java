// Stand-in for WrittenBookContent (Minecraft): only what the mod calls.
package net.minecraft.world.item.component;

public class WrittenBookContent {
}
