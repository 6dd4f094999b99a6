// Stand-in for DataComponentType (Minecraft): only what the mod calls.
package net.minecraft.core.component;

/** The key of one kind of data an item stack can carry; registered under its id. */
public interface DataComponentType<T> {
}
