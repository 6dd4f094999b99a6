// Stand-in for LivingIncomingDamageEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
