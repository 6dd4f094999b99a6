// Stand-in for EntityEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
    public static class Size extends EntityEvent {
    }
}
