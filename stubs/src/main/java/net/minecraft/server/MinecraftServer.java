// Stand-in for MinecraftServer (Minecraft): only what the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
