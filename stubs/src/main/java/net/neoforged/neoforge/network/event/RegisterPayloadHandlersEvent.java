// Stand-in for RegisterPayloadHandlersEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on the mod bus at start: mods register their payloads here. */
public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event {
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
