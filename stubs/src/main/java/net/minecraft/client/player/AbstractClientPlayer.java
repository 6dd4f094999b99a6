// Stand-in for AbstractClientPlayer (Minecraft): only what the mod calls.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
