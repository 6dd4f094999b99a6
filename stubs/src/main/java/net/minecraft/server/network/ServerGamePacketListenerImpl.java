// Stand-in for ServerGamePacketListenerImpl (Minecraft): a player's connection; it keeps the packets sent to it and takes the chat lines the player sends.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Every packet sent to this player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Moves the player and turns their view. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        // Moves at once; the game sends a position packet and awaits the client's confirmation.
        player.moveTo(x, y, z, yRot, xRot);
    }

    /**
     * A chat line the player sent: posts ServerChatEvent, then, unless cancelled, shows "<name> text" to every
     * player, the one whose client runs here through the client's chat event.
     */
    public void handleChat(String text) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text, Component.literal(text)));
        if (event.isCanceled()) return;
        // Always unsigned here; the game's chat carries the sender's signature when it has one.
        PlayerChatMessage message = PlayerChatMessage.unsigned(player.getUUID(), text).withUnsignedContent(event.getMessage());
        Component line = Component.literal("<" + player.getDisplayName().getString() + "> ").append(event.getMessage());
        Minecraft client = Minecraft.getInstance();
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
            if (client != null && client.serverPlayer() == p) client.receiveChat(line, message, player.getUUID());
            else p.sendSystemMessage(line);
        }
    }
}
