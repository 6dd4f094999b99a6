// Stand-in for SavedData (Minecraft): only what the mod calls.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public record Factory<T extends SavedData>(java.util.function.Supplier<T> constructor, java.util.function.BiFunction<net.minecraft.nbt.CompoundTag, net.minecraft.core.HolderLookup.Provider, T> deserializer, Object type) {
    }
}
