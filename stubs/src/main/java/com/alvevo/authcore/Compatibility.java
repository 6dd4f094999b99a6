// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** A player's affinity toward each authority. */
public final class Compatibility {
    private Compatibility() {}

    public static void shift(ServerPlayer player, ResourceLocation authority, int delta) {
        CompoundTag d = AuthData.of(player);
        CompoundTag affinity = d.getCompound("affinity");
        affinity.putInt(authority.toString(), affinity.getInt(authority.toString()) + delta);
        d.put("affinity", affinity);
    }

    public static int affinity(Player player, ResourceLocation authority) {
        return AuthData.of(player).getCompound("affinity").getInt(authority.toString());
    }
}
