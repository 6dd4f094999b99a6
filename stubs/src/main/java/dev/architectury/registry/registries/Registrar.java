// Stands in for Architectury's registrar: only what compat/JCraftCompat looks up by reflection.
package dev.architectury.registry.registries;

import net.minecraft.resources.ResourceLocation;

/** A registry of one kind of thing, by id. */
public interface Registrar<T> {
    /** The entry of that id, or null. */
    T get(ResourceLocation id);
}
