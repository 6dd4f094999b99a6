// Stand-in for RenderArmEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RenderArmEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
}
