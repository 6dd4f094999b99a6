// Stand-in for PlayerInteractEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerInteractEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    public static class EntityInteract extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
    public static class LeftClickBlock extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
    public static class RightClickBlock extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
}
