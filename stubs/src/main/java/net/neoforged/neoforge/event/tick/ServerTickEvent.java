// Stand-in for ServerTickEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class ServerTickEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends ServerTickEvent {
    }
    public static class Post extends ServerTickEvent {
    }
}
