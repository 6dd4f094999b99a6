package com.alvevo.gluttony;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Playing memory back: sends the memory frames of an eaten soul to the glutton.
 */
final class Recall {

    private Recall() {}

    /**
     * The hotkey. Replays the focused soul if it is still in the stomach; otherwise the most
     * recently eaten soul.
     */
    static void press(ServerPlayer player) {
        Stomach stomach = Stomach.of(player.server);
        // The focus is kept in the player's Glutton data under "focus".
        UUID focus = Glutton.data(player).hasUUID("focus") ? Glutton.data(player).getUUID("focus") : null;
        Stomach.Entry entry = focus == null ? null : stomach.find(focus);
        // No focus, or the focused soul is gone — fall back to the most recent one.
        if (entry == null) {
            // Latest eatenAt wins; on a tie the entry met first is kept.
            for (Stomach.Entry e : stomach.entries()) {
                if (entry == null || e.eatenAt > entry.eatenAt) {
                    entry = e;
                }
            }
        }
        // The stomach is empty: tell the player and send nothing.
        if (entry == null) {
            player.displayClientMessage(Component.translatable("reauthgluttony.recall.empty"), true);
            return;
        }
        show(player, entry);
    }

    static void show(ServerPlayer player, Stomach.Entry entry) {
        GluttonyNetwork.reel(player, GluttonyNetwork.REEL_RECALL, entry, entry.frames);
    }

    /** Pick the soul the hotkey recalls first — or clear it with {@code null}. */
    static void focus(ServerPlayer player, UUID victim) {
        // Null removes the key, so press falls back to the most recent soul.
        if (victim == null) {
            Glutton.data(player).remove("focus");
        } else {
            Glutton.data(player).putUUID("focus", victim);
        }
    }

}
