// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** A player's affinity toward each authority. */
public final class Compatibility {
    private Compatibility() {}

    /** Moves the player's affinity toward the authority by delta; a change is shown on his action bar. */
    public static void shift(ServerPlayer player, ResourceLocation authority, int delta) {
        CompoundTag d = AuthData.of(player);
        CompoundTag affinity = d.getCompound("affinity");
        int now = affinity.getInt(authority.toString()) + delta;
        affinity.putInt(authority.toString(), now);
        d.put("affinity", affinity);
        if (delta == 0) return;
        Authority a = AuthorityRegistry.get(authority);
        Component name = a == null ? Component.literal(authority.toString()) : Component.translatable(a.nameKey());
        player.displayClientMessage(Component.literal("Affinity with " + name.getString() + ": " + now), true);
    }

    public static int affinity(Player player, ResourceLocation authority) {
        return AuthData.of(player).getCompound("affinity").getInt(authority.toString());
    }
}
