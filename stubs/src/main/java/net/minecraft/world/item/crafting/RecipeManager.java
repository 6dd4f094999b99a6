// Stand-in for RecipeManager (Minecraft): the server's recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    /**
     * Never filled here; the game loads its recipes from data packs.
     */
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public Collection<RecipeHolder<?>> getRecipes() {
        return java.util.List.copyOf(byName.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }
}
