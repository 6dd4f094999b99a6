// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.client;

import com.alvevo.authcore.AuthNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/** The ability slots the server sent, per player; slots() gives the local player's. */
public final class ClientSlots {
    private static final Map<UUID, List<AuthNetwork.Slot>> SLOTS = new HashMap<>();

    private ClientSlots() {}

    public static void receive(UUID player, List<AuthNetwork.Slot> slots) {
        SLOTS.put(player, List.copyOf(slots));
    }

    public static List<AuthNetwork.Slot> slots() {
        var me = Minecraft.getInstance().player;
        return me == null ? List.of() : SLOTS.getOrDefault(me.getUUID(), List.of());
    }
}
