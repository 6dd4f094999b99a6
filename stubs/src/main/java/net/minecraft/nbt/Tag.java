// Stand-in for Tag (Minecraft NBT): the common type of every tag, with the type ids.
package net.minecraft.nbt;

public interface Tag {
    /**
     * Only these ids exist here; Minecraft also defines TAG_END 0, TAG_SHORT 2 and TAG_LONG_ARRAY
     * 12.
     */
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_BYTE_ARRAY = 7;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    /** Matches any of the number types in {@link CompoundTag#contains(String, int)}. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    /** A deep copy (immutable tags give themselves). */
    Tag copy();

    String getAsString();
}
