// Stand-in for ClientboundGameEventPacket (Minecraft): only what the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundGameEventPacket implements net.minecraft.network.protocol.Packet<Object> {
}
