// Stand-in for ServerPlayer (Minecraft): only what the mod calls.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}
