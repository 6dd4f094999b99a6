// Stand-in for ListTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public class ListTag implements net.minecraft.nbt.Tag {
}
