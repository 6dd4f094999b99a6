// Stand-in for CommandEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

public class CommandEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
}
