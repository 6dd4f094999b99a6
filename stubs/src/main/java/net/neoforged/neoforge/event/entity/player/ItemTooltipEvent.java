// Stand-in for ItemTooltipEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
}
