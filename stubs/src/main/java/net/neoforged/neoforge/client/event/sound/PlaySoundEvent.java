// Stand-in for PlaySoundEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event.sound;

public class PlaySoundEvent extends net.neoforged.bus.api.Event {
}
