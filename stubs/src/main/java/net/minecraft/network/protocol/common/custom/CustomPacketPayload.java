// Stand-in for CustomPacketPayload (Minecraft): a mod's packet body, known by its type id.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    public record Type<T extends CustomPacketPayload>(net.minecraft.resources.ResourceLocation id) {
    }
}
