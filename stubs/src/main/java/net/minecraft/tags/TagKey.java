// Stand-in for TagKey (Minecraft): only what the mod calls.
package net.minecraft.tags;

/** The name of a tag in a registry. */
public record TagKey<T>(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
    public static <T> TagKey<T> create(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
        return new TagKey<>(registry, location);
    }
}
