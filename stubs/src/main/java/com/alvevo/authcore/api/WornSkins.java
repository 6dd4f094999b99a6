// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Players shown with another's face. */
public final class WornSkins {
    private static final Map<UUID, GameProfile> WORN = new HashMap<>();

    private WornSkins() {}

    public static void wear(ServerPlayer player, GameProfile face) {
        WORN.put(player.getUUID(), face);
    }

    public static void clear(UUID player) {
        WORN.remove(player);
    }
}
