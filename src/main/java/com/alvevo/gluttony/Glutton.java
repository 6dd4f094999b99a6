package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/** Per-player Gluttony state, kept in the player's persisted data. */
public final class Glutton {
    /**
     * Key of this mod's compound inside the player's persisted tag; renaming it orphans every
     * stored value.
     */
    static final String ROOT = "reauthgluttony";
    /** There are three hands. */
    public static final int EQUIPPED = 3;
    /** Game time until which a player is stunned. Not persisted. */
    private static final Map<UUID, Long> BUSY = new HashMap<>();

    /** The take modes, cycled by {@link #cycleTakeMode}. */
    static final int TAKE_BOTH = 0, TAKE_MEMORY = 1, TAKE_IDENTITY = 2;

    private Glutton() {}

    /**
     * getCompound hands back a fresh empty tag when the key is absent, so both tags are put back
     * to make writes to the returned root land in the player's data.
     */
    static CompoundTag data(Player player) {
        CompoundTag persisted = player.getPersistentData().getCompound(Player.PERSISTED_NBT_TAG);
        CompoundTag root = persisted.getCompound(ROOT);
        persisted.put(ROOT, root);
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, persisted);
        return root;
    }

    // ---- Fame ----------------------------------------------------------------------

    /** Starts at the configured value the first time it is read. */
    public static int fame(Player player) {
        CompoundTag d = data(player);
        // The default is written on first read, so later config changes never alter a fame already
        // stored.
        if (!d.contains("fame"))
            d.putInt("fame", GluttonyConfig.get(GluttonyConfig.FAME_START, 60));
        return d.getInt("fame");
    }

    static void setFame(Player player, int value) {
        // Clamped to 0–100: 130 stores 100, -5 stores 0.
        data(player).putInt("fame", Math.max(0, Math.min(100, value)));
    }

    // ---- The three hands ------------------------------------------------------------

    static List<String> equipped(Player player) {
        ListTag list = data(player).getList("equipped", Tag.TAG_STRING);
        List<String> out = new ArrayList<>();
        // Always exactly three entries; slots never written read as "".
        for (int i = 0; i < EQUIPPED; i++) out.add(i < list.size() ? list.getString(i) : "");
        return out;
    }

    /** Equips and moves: nothing answers to two hands. */
    static void setEquipped(Player player, int slot, String technique) {
        List<String> now = equipped(player);
        // A technique already in another hand is cleared there first, so equipping moves it. An
        // empty technique clears only the given slot.
        for (int i = 0; i < now.size(); i++)
            if (!technique.isEmpty() && now.get(i).equals(technique)) now.set(i, "");
        // The slot must be 0–2, or List.set throws.
        now.set(slot, technique);
        ListTag list = new ListTag();
        for (String s : now) list.add(StringTag.valueOf(s));
        data(player).put("equipped", list);
    }

    static int selected(Player player) {
        // floorMod keeps any stored value in range: -1 reads as 2, 4 as 1.
        return Math.floorMod(data(player).getInt("selected"), EQUIPPED);
    }

    static void setSelected(Player player, int index) {
        // Wraps, so stepping back from 0 with -1 lands on 2.
        data(player).putInt("selected", Math.floorMod(index, EQUIPPED));
    }

    // ---- Cooldowns -----------------------------------------------------------------

    /** Game time at which the technique is ready again. */
    static long techniqueReady(Player player, String technique) {
        // A technique never used reads 0, so it counts as ready.
        return data(player).getCompound("cooldowns").getLong(technique);
    }

    static void techniqueUsed(Player player, String technique, int ticks) {
        CompoundTag cds = data(player).getCompound("cooldowns");
        cds.putLong(technique, player.level().getGameTime() + ticks);
        // Put back because getCompound may have returned a detached new tag.
        data(player).put("cooldowns", cds);
    }

    /** Forgets every technique cooldown. */
    static void clearTechniqueCooldowns(Player player) {
        data(player).remove("cooldowns");
    }

    // ---- Solar eclipse: a mode, not a shot -----------------------------------------

    /** Game time at which the Solar Eclipse mode ends. */
    static long solarUntil(Player player) { return data(player).getLong("solarUntil"); }
    static void setSolarUntil(Player player, long until) { data(player).putLong("solarUntil", until); }

    static boolean solarArmed(Player player) {
        // An absent value reads 0, so a player who never armed it is not armed.
        return player.level().getGameTime() < solarUntil(player);
    }

    // ---- The eroded vessel ----------------------------------------------------------

    /** Clamped to 0–100. */
    static int erosion(Player player) {
        // Range holds only through setErosion; an absent value reads 0.
        return data(player).getInt("erosion");
    }

    static void setErosion(Player player, int value) {
        data(player).putInt("erosion", Math.max(0, Math.min(100, value)));
    }

    // ---- Takeover ------------------------------------------------------------------

    /** TAKE_BOTH by default. */
    static int takeMode(Player player) { return data(player).getInt("takeMode"); }

    static void cycleTakeMode(Player player) {
        // Cycles 0 → 1 → 2 → 0.
        data(player).putInt("takeMode", (takeMode(player) + 1) % 3);
    }

    /** The entry whose face a technique put on, or null. */
    static UUID transformedInto(Player player) {
        CompoundTag d = data(player);
        return d.hasUUID("wearing") ? d.getUUID("wearing") : null;
    }

    static long transformedUntil(Player player) {
        return data(player).getLong("wearingUntil");
    }

    /** `entry` null to clear. */
    static void setTransformed(Player player, UUID entry, long until) {
        CompoundTag d = data(player);
        // Both keys go together, so transformedUntil reads 0 once cleared.
        if (entry == null) { d.remove("wearing"); d.remove("wearingUntil"); }
        else { d.putUUID("wearing", entry); d.putLong("wearingUntil", until); }
    }

    /** Game time until which the owner has lost himself. */
    static long selfLostUntil(Player player) { return data(player).getLong("selfLost"); }

    static void setSelfLostUntil(Player player, long until) {
        data(player).putLong("selfLost", until);
    }

    // ---- Busy: possessing, or stunned ---------------------------------------------

    static boolean busy(ServerPlayer player) {
        // Being inside a possession counts as busy whatever the stun clock says.
        if (Possession.inside(player)) return true;
        Long until = BUSY.get(player.getUUID());
        return until != null && player.level().getGameTime() < until;
    }

    /** A newer stun only extends an older one, never shortens it. */
    static void stun(ServerPlayer player, int ticks) {
        long until = player.level().getGameTime() + ticks;
        // Keeps the later end: a stun to 200 is not cut by a new one to 150.
        BUSY.merge(player.getUUID(), until, Math::max);
        // Slowness at amplifier 5, with no ambient flag, particles or icon.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 5, false, false, false));
    }

    static void free(ServerPlayer player) {
        BUSY.remove(player.getUUID());
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
    }

    /**
     * Drops the stun clock only; unlike free, any slowness effect stays.
     */
    static void forget(ServerPlayer player) {
        BUSY.remove(player.getUUID());
    }
}
