// Stand-in for ClientLevel (Minecraft): only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
