// Stand-in for DataComponentType (Minecraft): only what the mod calls.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
