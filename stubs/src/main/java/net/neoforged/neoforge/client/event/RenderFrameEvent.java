// Stand-in for RenderFrameEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderFrameEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends RenderFrameEvent {
    }
}
