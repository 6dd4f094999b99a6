// Stand-in for ClientboundPlayerInfoRemovePacket (Minecraft): only what the mod calls.
package net.minecraft.network.protocol.game;

public record ClientboundPlayerInfoRemovePacket(java.util.List<java.util.UUID> profileIds) implements net.minecraft.network.protocol.Packet<Object> {
}
