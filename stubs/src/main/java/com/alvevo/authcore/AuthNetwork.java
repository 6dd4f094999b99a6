// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.client.ClientSlots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Tells a player's client which abilities sit in his key slots. */
public final class AuthNetwork {
    /** One key slot: the ability's id and its translation key. */
    public record Slot(String id, String nameKey) {}

    private AuthNetwork() {}

    /** Sends the player's slots to his client (one JVM here: handed over directly). */
    public static void sync(ServerPlayer player) {
        List<Slot> slots = new ArrayList<>();
        for (Ability a : Abilities.slots(player)) slots.add(new Slot(a.id().toString(), a.nameKey()));
        ClientSlots.receive(player.getUUID(), slots);
    }
}
