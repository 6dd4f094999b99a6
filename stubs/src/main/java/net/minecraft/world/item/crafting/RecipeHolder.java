// Stand-in for RecipeHolder (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T>(net.minecraft.resources.ResourceLocation id, T value) {
}
