// Stand-in for ClientChatReceivedEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class ClientChatReceivedEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
    public static class Player extends ClientChatReceivedEvent {
    }
}
