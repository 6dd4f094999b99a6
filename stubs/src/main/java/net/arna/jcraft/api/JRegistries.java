// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api;

import dev.architectury.registry.registries.Registrar;

import java.util.HashMap;
import java.util.Map;

import net.arna.jcraft.api.spec.SpecType;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.resources.ResourceLocation;

/** The Stand and Spec types by id. */
public final class JRegistries {
    public static final Table<StandType> STAND_TYPE_REGISTRY = new Table<>();
    public static final Table<SpecType> SPEC_TYPE_REGISTRY = new Table<>();

    static {
        STAND_TYPE_REGISTRY.register(StandType.NONE.getId(), StandType.NONE);
    }

    private JRegistries() {}

    /** A registrar kept in a map. */
    public static final class Table<T> implements Registrar<T> {
        private final Map<ResourceLocation, T> entries = new HashMap<>();

        public T register(ResourceLocation id, T value) {
            entries.put(id, value);
            return value;
        }

        @Override
        public T get(ResourceLocation id) {
            return entries.get(id);
        }
    }
}
