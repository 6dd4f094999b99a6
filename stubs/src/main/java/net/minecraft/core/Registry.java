// Stand-in for Registry (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id, in registration order. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    Optional<T> getOptional(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    /** The value's registry entry, or a direct holder when it is not registered. */
    Holder<T> wrapAsHolder(T value);

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<? super T> registry, ResourceLocation id, T value) {
        MappedRegistry<T> writable = (MappedRegistry<T>) registry;
        return writable.register(ResourceKey.create(writable.key(), id), value);
    }
}
