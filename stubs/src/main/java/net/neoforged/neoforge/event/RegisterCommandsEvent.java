// Stand-in for RegisterCommandsEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent extends net.neoforged.bus.api.Event {
}
