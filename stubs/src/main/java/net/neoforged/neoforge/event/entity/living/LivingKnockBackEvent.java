// Stand-in for LivingKnockBackEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingKnockBackEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
