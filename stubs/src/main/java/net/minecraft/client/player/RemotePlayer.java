// Stand-in for RemotePlayer (Minecraft): only what the mod calls.
package net.minecraft.client.player;

public class RemotePlayer extends net.minecraft.client.player.AbstractClientPlayer {
}
