// Stand-in for CompoundTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public class CompoundTag implements net.minecraft.nbt.Tag {
}
