// Stand-in for PlayerWakeUpEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** Posted when a player wakes up from a bed, before the sleeping position is cleared. */
public class PlayerWakeUpEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    /**
     * Both flags are dropped here, while NeoForge keeps them for wakeImmediately and updateLevel.
     */
    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
    }
}
