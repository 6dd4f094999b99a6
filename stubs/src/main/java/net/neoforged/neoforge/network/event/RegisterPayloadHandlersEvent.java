// Stand-in for RegisterPayloadHandlersEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event {
}
