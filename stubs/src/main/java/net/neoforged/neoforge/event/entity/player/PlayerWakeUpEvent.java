// Stand-in for PlayerWakeUpEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerWakeUpEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
}
