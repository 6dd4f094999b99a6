// Stand-in for RenderNameTagEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RenderNameTagEvent extends net.neoforged.bus.api.Event {
}
