// Stand-in for DimensionDataStorage (Minecraft): a level's saved data by name, kept in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    /** The data kept under the name, made new by the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // Never loads from disk: the deserializer is ignored, unlike Minecraft, which reads a
        // saved file first.
        return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
    }
}
