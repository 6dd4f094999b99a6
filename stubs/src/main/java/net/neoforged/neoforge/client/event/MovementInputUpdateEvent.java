// Stand-in for MovementInputUpdateEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class MovementInputUpdateEvent extends net.neoforged.bus.api.Event {
}
