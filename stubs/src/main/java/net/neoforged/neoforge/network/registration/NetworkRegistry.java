// Stand-in for NetworkRegistry (NeoForge): the payloads registered at start, by their type id.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    /** One registered payload: how it is written and read, what runs it, and which way it may go. */
    public record Registration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient, boolean toServer) {
    }

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    static <T extends CustomPacketPayload> void register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient, boolean toServer) {
        // A second registration under the same id replaces the first here, while NeoForge rejects
        // a payload id registered twice.
        PAYLOADS.put(type.id(), new Registration<>(type, codec, handler, toClient, toServer));
    }

    /** The registration for this payload's type, or null when it was never registered. */
    public static Registration<?> get(CustomPacketPayload.Type<?> type) {
        return PAYLOADS.get(type.id());
    }
}
