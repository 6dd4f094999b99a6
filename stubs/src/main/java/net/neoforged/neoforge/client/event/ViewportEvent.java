// Stand-in for ViewportEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ViewportEvent extends net.neoforged.bus.api.Event {
    public static class ComputeFov extends ViewportEvent {
    }
}
