// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A form of an authority, carrying its abilities in slot order. */
public record Variant(ResourceLocation id, String nameKey, int tier, List<Ability> abilities) {
    public static Variant of(ResourceLocation id, String nameKey, int tier, List<Ability> abilities) {
        return new Variant(id, nameKey, tier, List.copyOf(abilities));
    }
}
