// Stand-in for DeferredHolder (NeoForge): only what the mod calls.
package net.neoforged.neoforge.registries;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry entry known by its id before it exists; get() looks it up in the registry once it
 * has been registered.
 */
public class DeferredHolder<R, T extends R> implements net.minecraft.core.Holder<R>, java.util.function.Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private R value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
                                                              ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    /** The registered value; throws while the entry is not registered yet. */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        bind();
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return (T) value;
    }

    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        if (value != null) return;
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(registryKey.location());
        if (registry != null && registry.containsKey(id)) {
            value = registry.get(id);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> h && h.id.equals(id)
                && h.registryKey.location().equals(registryKey.location());
    }

    @Override
    public int hashCode() {
        return Objects.hash(registryKey.location(), id);
    }
}
