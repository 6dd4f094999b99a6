// Stand-in for ServerRecipeBook (Minecraft): the recipes a player has unlocked.
package net.minecraft.stats;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new LinkedHashSet<>();

    public boolean contains(RecipeHolder<?> recipe) {
        return known.contains(recipe.id());
    }

    /** Unlocks the recipes; gives how many were new. */
    public int addRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player) {
        // The player is ignored: unlike Minecraft, which sends the player a recipe-book update,
        // nothing leaves this set.
        int added = 0;
        for (RecipeHolder<?> recipe : recipes)
            if (known.add(recipe.id())) added++;
        return added;
    }

    /** Locks the recipes again; gives how many were known. */
    public int removeRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player) {
        int removed = 0;
        for (RecipeHolder<?> recipe : recipes)
            if (known.remove(recipe.id())) removed++;
        return removed;
    }
}
