// Stand-in for SavedData (Minecraft): only what the mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Data a level keeps under a name, saved as a tag when it is dirty. */
public abstract class SavedData {
    /**
     * Only stored; in Minecraft isDirty reports it and the level saves the data when it is set.
     */
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** How to make the data new, and how to load it from a tag. */
    public record Factory<T extends SavedData>(java.util.function.Supplier<T> constructor, java.util.function.BiFunction<net.minecraft.nbt.CompoundTag, net.minecraft.core.HolderLookup.Provider, T> deserializer, Object type) {
    }
}
