// Stand-in for RegisterColorHandlersEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RegisterColorHandlersEvent extends net.neoforged.bus.api.Event {
    public static class Item extends RegisterColorHandlersEvent {
    }
}
