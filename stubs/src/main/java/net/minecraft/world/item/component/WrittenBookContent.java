// Stand-in for WrittenBookContent (Minecraft): only what the mod calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/** A signed book: title, author, how many copies from the original, pages. */
public record WrittenBookContent(String title, String author, int generation, List<Component> pages, boolean resolved) {
}
