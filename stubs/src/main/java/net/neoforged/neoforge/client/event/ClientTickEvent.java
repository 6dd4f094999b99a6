// Stand-in for ClientTickEvent (NeoForge): posted before and after each client tick.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
    public static class Post extends ClientTickEvent {
    }

    public static class Pre extends ClientTickEvent {
    }
}
