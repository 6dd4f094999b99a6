// Stand-in for ResourceKey (Minecraft): only what the mod calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
