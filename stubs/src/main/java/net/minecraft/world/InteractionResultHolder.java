// Stand-in for InteractionResultHolder (Minecraft): only what the mod calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
