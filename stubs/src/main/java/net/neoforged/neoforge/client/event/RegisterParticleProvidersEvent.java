// Stand-in for RegisterParticleProvidersEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterParticleProvidersEvent extends net.neoforged.bus.api.Event {
}
