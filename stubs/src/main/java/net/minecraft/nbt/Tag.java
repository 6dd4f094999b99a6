// Stand-in for Tag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
}
