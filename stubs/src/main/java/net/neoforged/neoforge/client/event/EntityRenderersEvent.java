// Stand-in for EntityRenderersEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event {
    public static class AddLayers extends EntityRenderersEvent {
    }
    public static class RegisterRenderers extends EntityRenderersEvent {
    }
}
