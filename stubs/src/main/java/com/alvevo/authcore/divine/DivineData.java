// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.divine;

import com.alvevo.authcore.AuthData;

import net.minecraft.server.level.ServerPlayer;

/** Divine blessings, kept in the player's authcore data. */
public final class DivineData {
    private DivineData() {}

    public static boolean isBlessed(ServerPlayer player) {
        return AuthData.of(player).getBoolean("blessed");
    }
}
