// Stand-in for ByteArrayTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public class ByteArrayTag implements net.minecraft.nbt.Tag {
}
