// Stand-in for MappedRegistry (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry held in maps. Built-in registries name the class whose constants register the
 * vanilla entries; it is loaded the first time the registry is used. A registry with a default
 * key answers unknown ids with that entry, as the game's defaulted registries do.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final String bootstrapClass;
    private final ResourceLocation defaultKey;
    private boolean bootstrapped;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String bootstrapClass, ResourceLocation defaultKey) {
        this.key = key;
        this.bootstrapClass = bootstrapClass;
        this.defaultKey = defaultKey;
    }

    /** Loads the class that registers the vanilla entries, once. */
    private void bootstrap() {
        if (bootstrapped || bootstrapClass == null) return;
        bootstrapped = true;
        try {
            // Entries appear lazily here, when the named class first loads on first use of this
            // registry; the game fills its built-in registries in one bootstrap step before use.
            Class.forName(bootstrapClass, true, MappedRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class registers " + key.location() + ": " + bootstrapClass, e);
        }
    }

    /** Adds an entry; an id can be registered only once. */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Registration is allowed at any time here; the game freezes its built-in registries after
        // bootstrap and then throws on register.
        bootstrap();
        if (byLocation.containsKey(entryKey.location()))
            throw new IllegalStateException("Duplicate registration " + entryKey.location() + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), holder);
        // A value registered under a second id is not refused here, and lookups by value give the
        // later id; the game throws on a duplicate value.
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> holder = byLocation.get(id);
        if (holder == null && defaultKey != null) holder = byLocation.get(defaultKey);
        return holder == null ? null : holder.value();
    }

    @Override
    public T get(ResourceKey<T> entryKey) {
        return entryKey == null ? get((ResourceLocation) null) : get(entryKey.location());
    }

    @Override
    public ResourceLocation getKey(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultKey;
    }

    @Override
    public Optional<T> getOptional(ResourceLocation id) {
        return getHolder(id).map(Holder.Reference::value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byLocation.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        bootstrap();
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> h : byLocation.values()) entries.add(new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value()));
        return entries;
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        bootstrap();
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Iterator<T> iterator() {
        bootstrap();
        return byLocation.values().stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
