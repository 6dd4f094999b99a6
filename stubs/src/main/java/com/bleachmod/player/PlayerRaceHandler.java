// Stands in for the Bleach mod: only what compat/BleachCompat looks up by reflection (its race data is plain persistent NBT).
package com.bleachmod.player;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerRaceHandler {
    private PlayerRaceHandler() {}

    /** Sends the player's race data to his client; no client of this mod runs here. */
    public static void syncPlayerState(ServerPlayer player) {}
}
