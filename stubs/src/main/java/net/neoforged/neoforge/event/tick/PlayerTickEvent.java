// Stand-in for PlayerTickEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;

/** Posted before (Pre) and after (Post) each player's tick, on both sides. */
public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    protected PlayerTickEvent(Player player) {
        super(player);
    }

    public static class Pre extends PlayerTickEvent {
        public Pre(Player player) {
            super(player);
        }
    }

    public static class Post extends PlayerTickEvent {
        public Post(Player player) {
            super(player);
        }
    }
}
