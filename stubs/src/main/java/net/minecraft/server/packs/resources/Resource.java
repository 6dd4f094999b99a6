// Stand-in for Resource (Minecraft): only what the mod calls.
package net.minecraft.server.packs.resources;

public class Resource {
}
