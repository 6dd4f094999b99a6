// Stand-in for ClientChatReceivedEvent (NeoForge): a chat message arriving at the client; listeners may change or cancel it.
package net.neoforged.neoforge.client.event;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public class ClientChatReceivedEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
    private final UUID sender;
    private Component message;

    /**
     * No bound chat type here; NeoForge's constructor also takes ChatType.Bound, and
     * getBoundChatType returns it.
     */
    public ClientChatReceivedEvent(Component message, UUID sender) {
        this.message = message;
        this.sender = sender;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** The sending player's UUID (a nil UUID for system messages). */
    public UUID getSender() {
        return sender;
    }

    /** A message that a player sent. */
    public static class Player extends ClientChatReceivedEvent {
        private final PlayerChatMessage playerChatMessage;

        public Player(Component message, PlayerChatMessage playerChatMessage, UUID sender) {
            super(message, sender);
            this.playerChatMessage = playerChatMessage;
        }

        public PlayerChatMessage getPlayerChatMessage() {
            return playerChatMessage;
        }
    }
}
