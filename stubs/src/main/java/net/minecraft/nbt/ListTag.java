// Stand-in for ListTag (Minecraft NBT): a list of tags that all have the same type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * set is not overridden, so AbstractList's set throws UnsupportedOperationException, whereas
 * Minecraft's ListTag replaces the element.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /** The type of the elements, or 0 while the list is empty. */
    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        return list.remove(i);
    }

    /** A list holds one type only, as in Minecraft. */
    private void check(Tag tag) {
        byte type = getElementType();
        if (type != 0 && tag.getId() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    /** The element at i if it is a compound, else an empty compound. */
    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The element at i as text: a string's value, another tag's text, "" when out of range. */
    public String getString(int i) {
        return i >= 0 && i < size() ? get(i).getAsString() : "";
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.list.add(t.copy());
        return out;
    }

    @Override
    public String getAsString() {
        // With no toString of its own, this gives AbstractCollection's "[a, b]" with spaces, not
        // Minecraft's "[a,b]".
        return toString();
    }
}
