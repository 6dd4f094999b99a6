// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * What authcore keeps per player, in his persisted data under "authcore": the authorities bound
 * ("bound", wheel order), the active index, suppression, cooldowns (game time they end), madness,
 * borrowed madness, affinity, and the holder flags.
 */
public final class AuthData {
    private AuthData() {}

    /** The player's authcore data (created on first use), kept where it survives death. */
    public static CompoundTag of(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains(Player.PERSISTED_NBT_TAG)) root.put(Player.PERSISTED_NBT_TAG, new CompoundTag());
        CompoundTag persisted = root.getCompound(Player.PERSISTED_NBT_TAG);
        if (!persisted.contains("authcore")) persisted.put("authcore", new CompoundTag());
        return persisted.getCompound("authcore");
    }

    /** The bound authorities, in wheel order. */
    public static List<Authority> wheel(Player player) {
        ListTag bound = of(player).getList("bound", Tag.TAG_STRING);
        List<Authority> out = new ArrayList<>();
        for (int i = 0; i < bound.size(); i++) {
            Authority a = AuthorityRegistry.get(ResourceLocation.parse(bound.getString(i)));
            if (a != null) out.add(a);
        }
        return out;
    }

    /** True while that authority is bound to the player, suppressed or not. */
    public static boolean awake(Player player, ResourceLocation authority) {
        for (Authority a : wheel(player)) if (a.id().equals(authority)) return true;
        return false;
    }

    /** Adds the authority to the player's wheel; false when it already was there. */
    static boolean bind(Player player, Authority authority) {
        if (awake(player, authority.id())) return false;
        CompoundTag d = of(player);
        ListTag bound = d.getList("bound", Tag.TAG_STRING);
        bound.add(StringTag.valueOf(authority.id().toString()));
        d.put("bound", bound);
        return true;
    }

    /** Takes the authority off the player's wheel; false when it was not there. */
    static boolean unbind(Player player, ResourceLocation authority) {
        ListTag bound = of(player).getList("bound", Tag.TAG_STRING);
        return bound.remove(StringTag.valueOf(authority.toString()));
    }

    public static boolean suppressed(Player player) {
        return of(player).getBoolean("suppressed");
    }

    public static boolean hasSin(Player player) {
        return !wheel(player).isEmpty();
    }

    /** The active authority on the wheel, or null. */
    public static Authority getSin(Player player) {
        List<Authority> wheel = wheel(player);
        int i = Abilities.activeIndex(player);
        return i < wheel.size() ? wheel.get(i) : null;
    }

    public static boolean isRbdHolder(Player player) {
        return of(player).getBoolean("rbd");
    }

    /** The game time at which the cooldown ends; 0 when there is none. */
    public static long getCooldown(Player player, ResourceLocation id) {
        return of(player).getCompound("cooldowns").getLong(id.toString());
    }

    static void setCooldown(Player player, ResourceLocation id, long until) {
        CompoundTag d = of(player);
        CompoundTag cds = d.getCompound("cooldowns");
        cds.putLong(id.toString(), until);
        d.put("cooldowns", cds);
    }

    static void clearCooldowns(Player player) {
        of(player).remove("cooldowns");
    }

    public static int getMadness(Player player) {
        return of(player).getInt("madness");
    }

    /** Raises (or lowers) madness within 0..MAX; a change is shown to the player on his action bar. */
    public static void addMadness(ServerPlayer player, int amount) {
        int was = getMadness(player);
        int now = Math.max(0, Math.min(Madness.MAX, was + amount));
        of(player).putInt("madness", now);
        if (now != was) player.displayClientMessage(Component.literal("Madness " + now + "/" + Madness.MAX), true);
    }

    /** Own madness, or the madness of a stage borrowed for a while, whichever is more. */
    public static int getEffectiveMadness(Player player) {
        CompoundTag lent = of(player).getCompound("borrowed");
        int borrowed = lent.getLong("until") > player.level().getGameTime()
                ? lent.getInt("stage") * Madness.STAGE : 0;
        return Math.max(getMadness(player), borrowed);
    }
}
