// Stand-in for ClientboundEntityEventPacket (Minecraft): only what the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundEntityEventPacket implements net.minecraft.network.protocol.Packet<Object> {
}
