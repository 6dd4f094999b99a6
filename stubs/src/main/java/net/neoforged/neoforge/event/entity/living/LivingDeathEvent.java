// Stand-in for LivingDeathEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
