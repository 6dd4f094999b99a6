// Stand-in for LocalPlayer (Minecraft): only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
}
