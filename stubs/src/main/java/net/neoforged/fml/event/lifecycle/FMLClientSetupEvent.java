// Stand-in for FMLClientSetupEvent (NeoForge): only what the mod calls.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.neoforged.bus.api.Event {
}
