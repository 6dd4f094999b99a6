// Stand-in for RenderGuiEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderGuiEvent extends net.neoforged.bus.api.Event {
    public static class Post extends RenderGuiEvent {
    }
    public static class Pre extends RenderGuiEvent {
    }
}
