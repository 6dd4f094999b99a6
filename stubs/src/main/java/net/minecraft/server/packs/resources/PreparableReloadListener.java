// Stand-in for PreparableReloadListener (Minecraft): something that reloads from the packs. Here the
// reload is one synchronous call that the host makes with its resource manager.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
