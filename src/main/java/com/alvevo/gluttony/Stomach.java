package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The persistent record of everything eaten, kept on the server. */
public final class Stomach extends SavedData {
    /** Most non-player entries kept; players and entries backing a technique are never digested. */
    private static final int MAX_MOB_ENTRIES = 96;
    /**
     * Name of the saved-data file in world storage; renaming it leaves existing stomachs unread.
     */
    private static final String FILE = "reauthgluttony_stomach";

    /** One digested soul, by whatever is still kept of it. */
    public static final class Entry {
        public UUID victim;
        public String name = "";
        public boolean player;
        public String type = "";
        public float weight;
        public boolean nameTaken;
        public boolean memoryTaken;
        /** The name is currently out of the stomach. */
        public boolean nameOut;
        /** The memory is currently out of the stomach. */
        public boolean memoryOut;
        public long eatenAt;
        public List<String> techniques = new ArrayList<>();
        /** Recorded behaviour frames of the memory. */
        public List<byte[]> frames = new ArrayList<>();
        /** The life band of the memory. */
        public List<String> life = new ArrayList<>();
        /** Players who know of this absorption. */
        public List<UUID> knownBy = new ArrayList<>();
        /** Skin texture and signature of a taken player. */
        public String skin = "";
        public String skinSignature = "";
        public CompoundTag item = new CompoundTag();
        /** Powers carried with the entry; merged on re-absorption. */
        public CompoundTag powers = new CompoundTag();

        /**
         * Keys written here must match those read in load; a key missing on load reads as its zero
         * value, an empty list or an empty compound.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putUUID("victim", victim); t.putString("name", name); t.putBoolean("player", player);
            t.putString("type", type); t.putFloat("weight", weight);
            t.putBoolean("nameTaken", nameTaken); t.putBoolean("memoryTaken", memoryTaken);
            t.putBoolean("nameOut", nameOut); t.putBoolean("memoryOut", memoryOut);
            t.putLong("eatenAt", eatenAt);
            t.put("techniques", strings(techniques));
            ListTag f = new ListTag();
            for (byte[] frame : frames) f.add(new ByteArrayTag(frame));
            t.put("frames", f);
            t.put("life", strings(life));
            ListTag k = new ListTag();
            for (UUID u : knownBy) k.add(StringTag.valueOf(u.toString()));
            t.put("knownBy", k);
            t.putString("skin", skin); t.putString("skinSignature", skinSignature);
            t.put("item", item);
            t.put("powers", powers);
            return t;
        }

        static Entry load(CompoundTag t) {
            Entry e = new Entry();
            e.victim = t.getUUID("victim"); e.name = t.getString("name"); e.player = t.getBoolean("player");
            e.type = t.getString("type"); e.weight = t.getFloat("weight");
            e.nameTaken = t.getBoolean("nameTaken"); e.memoryTaken = t.getBoolean("memoryTaken");
            e.nameOut = t.getBoolean("nameOut"); e.memoryOut = t.getBoolean("memoryOut");
            e.eatenAt = t.getLong("eatenAt");
            // A list saved with another element type comes back empty.
            e.techniques = read(t.getList("techniques", Tag.TAG_STRING));
            ListTag f = t.getList("frames", Tag.TAG_BYTE_ARRAY);
            for (int i = 0; i < f.size(); i++) e.frames.add(((ByteArrayTag) f.get(i)).getAsByteArray());
            e.life = read(t.getList("life", Tag.TAG_STRING));
            // Ids that do not parse as UUIDs are dropped, not fatal.
            for (String s : read(t.getList("knownBy", Tag.TAG_STRING))) {
                try {
                    e.knownBy.add(UUID.fromString(s));
                } catch (IllegalArgumentException ignored) {
                }
            }
            e.skin = t.getString("skin"); e.skinSignature = t.getString("skinSignature");
            e.item = t.getCompound("item");
            e.powers = t.getCompound("powers");
            return e;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, UUID> techniques = new LinkedHashMap<>();
    /** Frames waiting to be returned, by victim. */
    private final Map<UUID, List<byte[]>> returns = new LinkedHashMap<>();

    /** Stores frames awaiting return; persisted with the stomach. */
    void putReturn(UUID victim, List<byte[]> frames) {
        // Copied so that later changes to the caller's list do not reach the stored frames.
        returns.put(victim, new ArrayList<>(frames));
        setDirty();
    }

    /** Removes and hands back the waiting frames, or an empty list if none wait. */
    List<byte[]> takeReturn(UUID victim) {
        List<byte[]> frames = returns.remove(victim);
        // Only an actual removal marks the data for saving.
        if (frames != null) setDirty();
        return frames == null ? List.of() : frames;
    }

    /** The world's stomach, created on first use. */
    public static Stomach of(MinecraftServer server) {
        // Kept in overworld storage, so there is one stomach per server whatever dimension the
        // caller is in.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Stomach::new, (tag, lookup) -> load(tag), null), FILE);
    }

    /** The Bearer's id. */
    private UUID bearer;
    /** The epoch-ms the Bearer was last seen. */
    private long bearerSeen;

    public UUID bearer() {
        return bearer;
    }

    void setBearer(UUID bearer) {
        // A null id is ignored, and setting the same bearer again does not mark the data for
        // saving.
        if (bearer != null && !bearer.equals(this.bearer)) {
            this.bearer = bearer;
            // A new bearer is seen from the start of his time as the bearer.
            bearerSeen = System.currentTimeMillis();
            setDirty();
        }
    }

    long bearerSeen() {
        return bearerSeen;
    }

    void seen(long epochMillis) {
        if (bearerSeen != epochMillis) {
            bearerSeen = epochMillis;
            setDirty();
        }
    }

    public List<Entry> entries() {
        return entries;
    }

    public Entry find(UUID victim) {
        for (Entry e : entries) if (e.victim.equals(victim)) return e;
        return null;
    }

    /**
     * Re-absorption merges into the stored entry and returns that entry, not the argument. Taken
     * flags are OR'd, frames and life are replaced only by non-empty ones, weight keeps the
     * maximum, lists gain only new ids and techniques, and new powers overwrite by key. Name,
     * type, skin, item and the out flags keep their old values.
     */
    Entry add(Entry meal) {
        Entry old = find(meal.victim);
        if (old != null) {
            old.nameTaken |= meal.nameTaken;
            old.memoryTaken |= meal.memoryTaken;
            if (!meal.frames.isEmpty()) old.frames = meal.frames;
            old.eatenAt = meal.eatenAt;
            old.weight = Math.max(old.weight, meal.weight);
            if (!meal.life.isEmpty()) old.life = meal.life;
            for (UUID k : meal.knownBy) if (!old.knownBy.contains(k)) old.knownBy.add(k);
            for (String t : meal.techniques) if (!old.techniques.contains(t)) old.techniques.add(t);
            for (String k : meal.powers.getAllKeys()) old.powers.put(k, meal.powers.get(k));
            meal = old;
        } else {
            entries.add(meal);
        }
        // Each technique now points at this victim, taking it from any earlier owner; this runs
        // before digest so new techniques already protect the entry.
        for (String t : meal.techniques) techniques.put(t, meal.victim);
        digest();
        setDirty();
        return meal;
    }

    /** Drops mob entries over the cap. */
    private void digest() {
        // The list keeps first-insertion order, and a merged entry keeps its place, so "oldest"
        // means first eaten, not eatenAt. With 98 mobs, the two earliest unprotected ones go; if
        // too few are unprotected, the count stays above the cap.
        int mobs = 0;
        for (Entry e : entries) if (!e.player) mobs++;
        // The oldest go first, but an entry still paired to a technique is never digested.
        for (int i = 0; i < entries.size() && mobs > MAX_MOB_ENTRIES; ) {
            Entry e = entries.get(i);
            if (!e.player && !techniques.containsValue(e.victim)) {
                // The index is not advanced, because removal shifts the next entry into slot i.
                entries.remove(i);
                mobs--;
            } else {
                i++;
            }
        }
    }

    public Map<String, UUID> techniques() {
        return techniques;
    }

    /**
     * Gives back the name and/or memory held. Once nothing is taken or out, a player's entry leaves
     * along with its techniques; any other entry leaves only if no technique still points at it.
     */
    boolean release(UUID victim, boolean name, boolean memory) {
        Entry e = find(victim);
        // An unknown victim counts as already fully released.
        if (e == null) return true;
        if (name) e.nameTaken = false;
        if (memory) {
            e.memoryTaken = false;
            // Giving back the memory discards its recorded frames.
            e.frames.clear();
        }
        boolean gone = !e.nameTaken && !e.memoryTaken && !e.nameOut && !e.memoryOut;
        if (gone && e.player) {
            entries.remove(e);
            // Removing through values() deletes the technique keys themselves, so no technique is
            // left pointing at a removed player.
            techniques.values().removeIf(v -> v.equals(victim));
        } else if (gone && !techniques.containsValue(victim)) {
            entries.remove(e);
        }
        setDirty();
        return gone;
    }

    /** Marks the name or memory as out (or back); its taken flag becomes the opposite. */
    void out(UUID victim, boolean memory, boolean out) {
        Entry e = find(victim);
        if (e == null) return;
        if (memory) {
            e.memoryOut = out;
            // Out and taken are kept opposite for the part moved; the other part is untouched.
            e.memoryTaken = !out;
        } else {
            e.nameOut = out;
            e.nameTaken = !out;
        }
        setDirty();
    }

    /** Forgets all entries, techniques and the bearer; waiting returns stay. */
    void clear() {
        entries.clear();
        techniques.clear();
        bearer = null;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        // The key is omitted for no bearer; load checks hasUUID before reading it.
        if (bearer != null) tag.putUUID("bearer", bearer);
        tag.putLong("bearerSeen", bearerSeen);
        ListTag list = new ListTag();
        for (Entry e : entries) list.add(e.save());
        tag.put("entries", list);
        CompoundTag tech = new CompoundTag();
        // Technique names become compound keys, so a name appears at most once, matching the map.
        techniques.forEach((k, v) -> tech.putUUID(k, v));
        tag.put("techniques", tech);
        CompoundTag ret = new CompoundTag();
        returns.forEach((k, v) -> {
            ListTag f = new ListTag();
            for (byte[] frame : v) f.add(new ByteArrayTag(frame));
            ret.put(k.toString(), f);
        });
        tag.put("returns", ret);
        return tag;
    }

    static Stomach load(CompoundTag tag) {
        Stomach s = new Stomach();
        if (tag.hasUUID("bearer")) s.bearer = tag.getUUID("bearer");
        s.bearerSeen = tag.getLong("bearerSeen");
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) s.entries.add(Entry.load(list.getCompound(i)));
        CompoundTag tech = tag.getCompound("techniques");
        // Keys whose value is not a UUID are skipped.
        for (String k : tech.getAllKeys()) if (tech.hasUUID(k)) s.techniques.put(k, tech.getUUID(k));
        CompoundTag ret = tag.getCompound("returns");
        for (String k : ret.getAllKeys()) {
            List<byte[]> frames = new ArrayList<>();
            ListTag f = ret.getList(k, Tag.TAG_BYTE_ARRAY);
            for (int i = 0; i < f.size(); i++) frames.add(((ByteArrayTag) f.get(i)).getAsByteArray());
            try {
                // A return whose key is not a UUID is dropped after its frames are read.
                s.returns.put(UUID.fromString(k), frames);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return s;
    }

    private static ListTag strings(List<String> values) {
        ListTag t = new ListTag();
        for (String s : values) t.add(StringTag.valueOf(s));
        return t;
    }

    private static List<String> read(ListTag t) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.size(); i++) out.add(t.getString(i));
        return out;
    }
}
