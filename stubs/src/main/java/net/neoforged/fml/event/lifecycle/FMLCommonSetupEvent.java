// Stand-in for FMLCommonSetupEvent (NeoForge): only what the mod calls.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends net.neoforged.bus.api.Event {
}
