// Stand-in for AddReloadListenerEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

public class AddReloadListenerEvent extends net.neoforged.bus.api.Event {
}
