// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import com.alvevo.authcore.AuthData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Another sin's madness, carried for a while (AuthData.getEffectiveMadness reads it). */
public final class BorrowedMadness {
    private BorrowedMadness() {}

    public static void lend(ServerPlayer player, Authority sin, int stage, int ticks) {
        CompoundTag lent = new CompoundTag();
        lent.putString("sin", sin.id().toString());
        lent.putInt("stage", stage);
        lent.putLong("until", player.level().getGameTime() + ticks);
        AuthData.of(player).put("borrowed", lent);
    }
}
