// Stand-in for SimpleJsonResourceReloadListener (Minecraft): only what the mod calls.
package net.minecraft.server.packs.resources;

public abstract class SimpleJsonResourceReloadListener {
}
