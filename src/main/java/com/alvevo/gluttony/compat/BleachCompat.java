/*
 * Lends a Bleach race to an eater by swapping persistent-data keys. powersOf reads a victim's
 * race, either a player's stored string or a guess from a bleach_mod mob's id. payload snapshots
 * or builds the victim's Bleach keys, and use moves the eater's own keys aside into LENT before
 * writing the payload in. tick or forget puts them back through giveBack. The static LENT map is
 * the only record of what to restore, and every swap ends with a reflective call to the Bleach
 * mod's syncPlayerState.
 */
package com.alvevo.gluttony.compat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Bleach: the race is the persisted string "BleachPlayerRace", stored next to
 * the other Bleach* keys and refreshed via PlayerRaceHandler#syncPlayerState.
 * The power level is BleachSkillLevel.
 * <p>
 *   power  "bleach:hollow"      "bleach:shinigami"
 * <p>
 * Borrowing swaps the eater's own Bleach* keys for the victim's and restores
 * the originals on wear-off.
 */
public final class BleachCompat implements PowerAdapter {

    public static final String PREFIX = "bleach:";
    private static final String PERSISTED = "PlayerPersisted";
    private static final String BACKUP = "BleachRaceData";

    /**
     * own holds the eater's Bleach keys moved out of persistent data; ownBackup is a copy of
     * PlayerPersisted.BleachRaceData, or null when there was none; until is the game tick when the
     * lend ends.
     */
    private record Lent(CompoundTag own, CompoundTag ownBackup, long until) {
    }

    /**
     * Static and keyed by player, so all instances share it; an entry exists exactly while a
     * borrowed race is in place.
     */
    private static final Map<UUID, Lent> LENT = new HashMap<>();

    private final Method sync;

    /**
     * Throws if the Bleach handler class or method is absent; Compat.adapters catches that and
     * leaves this adapter out.
     */
    public BleachCompat() throws ReflectiveOperationException {
        sync = Class.forName("com.bleachmod.player.PlayerRaceHandler")
                .getMethod("syncPlayerState", ServerPlayer.class);
    }

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        String race = eaten instanceof Player player
                ? player.getPersistentData().getString("BleachPlayerRace")
                : raceOfMob(eaten);
        // getString yields "" for a missing key, so an unset or human race offers nothing; a
        // stored "hollow" becomes ["bleach:hollow"].
        return race.isEmpty() || race.equals("human") ? List.of() : List.of(PREFIX + race);
    }

    /** bleach mobs by theme - hollows, shinigami, souls. */
    private static String raceOfMob(LivingEntity e) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        if (!key.getNamespace().equals("bleach_mod")) return "";
        String path = key.getPath();
        // The checks run in order, so a path holding both a hollow word and "soul" yields
        // "hollow"; for example bleach_mod:vasto_lorde maps to hollow.
        if (path.contains("hollow") || path.contains("gillian") || path.contains("adjuchas")
                || path.contains("vasto") || path.contains("ulquiorra")) return "hollow";
        if (path.contains("shinigami") || path.contains("ichigo") || path.contains("rukia")
                || path.contains("yamamoto")) return "shinigami";
        if (path.contains("soul")) return "soul";
        return "";
    }

    @Override
    public CompoundTag payload(LivingEntity eaten, String technique) {
        CompoundTag tag = new CompoundTag();
        if (eaten instanceof Player player) {
            CompoundTag data = player.getPersistentData();
            for (String key : data.getAllKeys()) {
                // Copied, so later changes to the victim cannot reach the stored payload.
                if (key.startsWith("Bleach")) tag.put(key, data.get(key).copy());
            }
            return tag;
        }
        // mobs carry no race data - build a default of the same race.
        tag.putString("BleachPlayerRace", technique.substring(PREFIX.length()));
        tag.putInt("BleachSkillLevel", 5);
        return tag;
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power, CompoundTag payload) {
        // 1200 ticks at full power; power 0.5 gives 600 ticks from now.
        long until = glutton.level().getGameTime() + Math.round(1200 * power);
        Lent old = LENT.get(glutton.getUUID());
        CompoundTag data = glutton.getPersistentData();

        if (old != null) {
            // stacking: one form at a time, extend it.
            if (!data.getString("BleachPlayerRace").equals(technique.substring(PREFIX.length())))
                return false;
            LENT.put(glutton.getUUID(), new Lent(old.own(), old.ownBackup(), Math.max(old.until(), until)));
            return true;
        }

        if (payload == null || payload.isEmpty())
            payload = payload(null, technique);

        // take the eater's own Bleach keys out.
        CompoundTag own = new CompoundTag();
        // Iterates a copy of the key set because keys are removed inside the loop; the tags are
        // moved, not copied, since they leave the data.
        for (String key : List.copyOf(data.getAllKeys())) {
            if (!key.startsWith("Bleach")) continue;
            own.put(key, data.get(key));
            data.remove(key);
        }
        // inside PlayerPersisted only BleachRaceData is backed up.
        CompoundTag persisted = data.getCompound(PERSISTED);
        // Only this entry is copied; the rest of PlayerPersisted is left as it is.
        CompoundTag ownBackup = persisted.contains(BACKUP)
                ? persisted.getCompound(BACKUP).copy() : null;
        // Payload keys overwrite any of the same name. With the default level 5, power 0.5 scales
        // to round(2.5) = 3, and power 0.05 to 0, which is lifted to 1.
        for (String key : payload.getAllKeys()) data.put(key, payload.get(key).copy());
        // scale the borrowed skill level by power, never below 1.
        if (data.contains("BleachSkillLevel"))
            data.putInt("BleachSkillLevel",
                    Math.max(1, Math.round(data.getInt("BleachSkillLevel") * power)));

        // Recorded after the swap; tick compares until with the game time to end it.
        LENT.put(glutton.getUUID(), new Lent(own, ownBackup, until));
        sync(glutton);
        return true;
    }

    @Override
    public int cooldown(String technique) {
        // The same for every Bleach race, whatever the technique.
        return 2400;
    }

    @Override
    public void tick(ServerPlayer glutton, long now) {
        Lent lent = LENT.get(glutton.getUUID());
        if (lent != null && now >= lent.until()) giveBack(glutton);
    }

    @Override
    public void forget(ServerPlayer glutton) {
        // Restores at once, ignoring until; nothing happens when no lend is recorded.
        if (LENT.containsKey(glutton.getUUID())) giveBack(glutton);
    }

    private void giveBack(ServerPlayer glutton) {
        // The entry is removed first. Then every Bleach key, meaning the borrowed ones, is
        // stripped before the eater's own are put back.
        Lent lent = LENT.remove(glutton.getUUID());
        CompoundTag data = glutton.getPersistentData();
        for (String key : List.copyOf(data.getAllKeys()))
            if (key.startsWith("Bleach")) data.remove(key);
        for (String key : lent.own().getAllKeys()) data.put(key, lent.own().get(key));
        // getCompound returns a fresh empty tag when PlayerPersisted is absent, so that tag is
        // attached below only if it now holds something.
        CompoundTag persisted = data.getCompound(PERSISTED);
        if (lent.ownBackup() != null) persisted.put(BACKUP, lent.ownBackup());
        else persisted.remove(BACKUP);
        if (!persisted.isEmpty()) data.put(PERSISTED, persisted);
        sync(glutton);
    }

    private void sync(ServerPlayer glutton) {
        try {
            // A null receiver calls syncPlayerState as a static method; exceptions it throws
            // arrive as InvocationTargetException and are swallowed too.
            sync.invoke(null, glutton);
        } catch (ReflectiveOperationException ignored) {
            // a failed sync leaves the data swapped; the client just is not refreshed.
        }
    }
}
