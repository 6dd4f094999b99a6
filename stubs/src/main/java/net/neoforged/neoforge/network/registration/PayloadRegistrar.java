// Stand-in for PayloadRegistrar (NeoForge): registers payload types with their codec and handler.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Both sides run in one JVM here, so the version always matches and is not kept. */
public class PayloadRegistrar {
    public PayloadRegistrar(String version) {
    }

    /** A payload sent both ways, with one handler for both sides. */
    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, handler, true, true);
        return this;
    }
}
