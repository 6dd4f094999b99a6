// Stand-in for ServerStoppedEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent extends net.neoforged.bus.api.Event {
}
