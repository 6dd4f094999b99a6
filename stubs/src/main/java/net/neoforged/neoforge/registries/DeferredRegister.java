// Stand-in for DeferredRegister (NeoForge): only what the mod calls.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries a mod declares for one registry; they are created and registered when the mod bus
 * gets the RegisterEvent of that registry.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    /** Declares an entry named namespace:name; the supplier runs at registration. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        // This stub never checks whether RegisterEvent has already fired, while NeoForge throws
        // IllegalStateException for an entry added after that.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, id);
        if (entries.putIfAbsent(holder, sup) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return holder;
    }

    /** Subscribes to the mod bus, where the registration happens. */
    public void register(IEventBus bus) {
        // A second call here adds a second listener, while NeoForge throws IllegalStateException
        // when a DeferredRegister is registered to an event bus twice.
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        for (var entry : entries.entrySet()) {
            Supplier<? extends T> sup = entry.getValue();
            event.register(registryKey, entry.getKey().getId(), () -> sup.get());
        }
    }
}
