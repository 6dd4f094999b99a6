// Stand-in for ResourceLocation (Minecraft): only what the mod calls.
package net.minecraft.resources;

public final class ResourceLocation {
}
