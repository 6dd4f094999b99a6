// Stand-in for TextureManager (Minecraft): the textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixes = new HashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** Registers a texture under a new location "dynamic/<name>_<n>". */
    public ResourceLocation register(String name, DynamicTexture texture) {
        int n = prefixes.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.withDefaultNamespace(
                String.format(Locale.ROOT, "dynamic/%s_%d", name, n));
        register(location, texture);
        return location;
    }

    /** The texture at a location; a file texture is made (and kept) on first use. */
    public AbstractTexture getTexture(ResourceLocation location) {
        // The texture made here loads no image, unlike Minecraft, which reads the file from the
        // resources into a SimpleTexture.
        return byPath.computeIfAbsent(location, l -> new AbstractTexture() {
        });
    }

    public void release(ResourceLocation location) {
        AbstractTexture texture = byPath.remove(location);
        if (texture != null) texture.close();
    }
}
