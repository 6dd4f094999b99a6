// Stand-in for EntityJoinLevelEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent extends net.neoforged.neoforge.event.entity.EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
}
