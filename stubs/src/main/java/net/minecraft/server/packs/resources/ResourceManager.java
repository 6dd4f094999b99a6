// Stand-in for ResourceManager (Minecraft): only what the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
