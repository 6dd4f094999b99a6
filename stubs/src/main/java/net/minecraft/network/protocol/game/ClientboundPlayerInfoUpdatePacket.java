// Stand-in for ClientboundPlayerInfoUpdatePacket (Minecraft): only what the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundPlayerInfoUpdatePacket implements net.minecraft.network.protocol.Packet<Object> {
}
