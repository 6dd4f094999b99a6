// Stand-in for StringTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public class StringTag implements net.minecraft.nbt.Tag {
}
