// Stand-in for MappedRegistry (Minecraft): only what the mod calls.
package net.minecraft.core;

public class MappedRegistry<T> implements net.minecraft.core.Registry<T> {
}
