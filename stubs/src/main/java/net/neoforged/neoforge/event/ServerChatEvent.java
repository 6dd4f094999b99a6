// Stand-in for ServerChatEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

public class ServerChatEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
}
