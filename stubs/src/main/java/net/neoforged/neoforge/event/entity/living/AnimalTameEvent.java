// Stand-in for AnimalTameEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class AnimalTameEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
