// Stand-in for PacketDistributor (NeoForge): only what the mod calls; delivers payloads within this JVM.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends payloads between the integrated server and the one client of this JVM. Each payload is
 * written with its registered codec into a buffer, read back, and the copy is handed to the
 * registered handler on the other side. Only the player whose client runs here (the same UUID as
 * Minecraft's player) has a client; payloads to other players are written and dropped.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Player client = clientPlayer();
        if (server == null || client == null) {
            throw new IllegalStateException("No client connected to a server");
        }
        // Delivery is synchronous here, so the handler runs before this method returns, whereas
        // NeoForge sends over the connection and handles the payload later on the server's side.
        ServerPlayer sender = server.getPlayerList().getPlayer(client.getUUID());
        for (CustomPacketPayload p : list(payload, payloads)) {
            CustomPacketPayload copy = transfer(p, false);
            if (sender != null) handle(copy, sender);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendTo(List.of(player), payload, payloads);
    }

    /** To every player in the entity's level, and to the entity itself if it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
                                                         CustomPacketPayload... payloads) {
        // NeoForge reaches only the players tracking the entity, plus the entity if it is a
        // player, while this stub sends to every player of the level.
        if (!(entity.level() instanceof ServerLevel level)) {
            throw new IllegalArgumentException("Cannot send to players tracking a client entity");
        }
        sendTo(level.players(), payload, payloads);
    }

    /** To the players of the level within radius of the point, but the excluded one (may be null). */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<ServerPlayer> near = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (p != excluded && p.distanceToSqr(x, y, z) < radius * radius) near.add(p);
        }
        sendTo(near, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("Cannot send to all players without a running server");
        }
        sendTo(server.getPlayerList().getPlayers(), payload, payloads);
    }

    private static void sendTo(List<ServerPlayer> targets, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = clientPlayer();
        for (CustomPacketPayload p : list(payload, payloads)) {
            CustomPacketPayload copy = transfer(p, true);
            // Encoding still runs when no client exists, so a codec that fails throws either way,
            // and unlike NeoForge only the player whose UUID matches the local client is reached.
            if (client == null) continue;
            for (ServerPlayer target : targets) {
                if (target.getUUID().equals(client.getUUID())) handle(copy, client);
            }
        }
    }

    /** The client's player, or null when no client runs or it is in no world. */
    private static Player clientPlayer() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.player;
    }

    /** Writes the payload with its codec and reads it back, as the wire does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload transfer(CustomPacketPayload payload, boolean toClient) {
        NetworkRegistry.Registration reg = NetworkRegistry.get(payload.type());
        if (reg == null || (toClient ? !reg.toClient() : !reg.toServer())) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toClient ? "client" : "server"));
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        reg.codec().encode(buf, payload);
        return (CustomPacketPayload) reg.codec().decode(buf);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(CustomPacketPayload copy, Player receiver) {
        NetworkRegistry.Registration reg = NetworkRegistry.get(copy.type());
        reg.handler().handle(copy, new Context(receiver));
    }

    private static List<CustomPacketPayload> list(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>();
        all.add(payload);
        all.addAll(List.of(payloads));
        return all;
    }

    /** The receiving side: the game thread is the caller's, so work runs at once. */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // NeoForge instead returns a future that completes after the main thread has run the
            // task.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
