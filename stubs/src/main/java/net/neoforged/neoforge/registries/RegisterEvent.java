// Stand-in for RegisterEvent (NeoForge): posted on the mod bus once for each registry.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The host posts one for each registry in BuiltInRegistries.REGISTRY, before setup. */
public class RegisterEvent extends net.neoforged.bus.api.Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /**
     * Registers the value under name when this event is for that registry. A name already there
     * (the mod constructed again in the same JVM) keeps its first value.
     */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> value) {
        if (!key.location().equals(registryKey.location())) return;
        Registry<T> target = (Registry<T>) registry;
        // NeoForge has no such skip, and the vanilla registry rejects a duplicate key; here the
        // supplier of a skipped name never runs.
        if (!target.containsKey(name)) Registry.register(target, name, value.get());
    }
}
