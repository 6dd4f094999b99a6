// Stand-in for RenderPlayerEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderPlayerEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends RenderPlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
}
