package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Memory fragments: places, pets and faces that a player whose memory was eaten can rediscover.
 * Each one is found only once and counts toward the player's fragment total.
 */
final class Fragments {
    private Fragments() {}

    static final int COORDINATES_AT = 3;
    static final int NAMES_AT = 5;

    static void tick(ServerPlayer p) {
        // Build the whole visible set each time (cheap), and test nearness against it.
        List<String[]> anchors = new ArrayList<>();
        GlobalPos bed = Victims.respawn(p);
        if (bed != null) anchors.add(anchor("bed", "reauthgluttony.fragment.bed", bed));
        p.getLastDeathLocation().ifPresent(death ->
                anchors.add(anchor("death", "reauthgluttony.fragment.death", death)));
        for (Map.Entry<String, Integer> place : Victims.places(p).entrySet()) {
            // Place keys are "dimension|packed position". Keys that don't split in two are
            // skipped. The map value becomes the caption's extra detail.
            String[] parts = place.getKey().split("\\|");
            if (parts.length != 2) continue;
            BlockPos pos = BlockPos.of(Long.parseLong(parts[1]));
            anchors.add(new String[]{"place:" + place.getKey(), "reauthgluttony.fragment.place",
                    parts[0], String.valueOf(pos.getX()), String.valueOf(pos.getY()),
                    String.valueOf(pos.getZ()), String.valueOf(place.getValue())});
        }
        String dim = p.level().dimension().location().toString();
        for (String[] a : anchors) {
            // Only anchors in the current dimension that have not yet been visited.
            if (!a[2].equals(dim) || visited(p, a[0])) continue;
            double dx = Double.parseDouble(a[3]) + 0.5 - p.getX();
            double dy = Double.parseDouble(a[4]) + 0.5 - p.getY();
            double dz = Double.parseDouble(a[5]) + 0.5 - p.getZ();
            // 6.25 is 2.5 squared, i.e. within 2.5 blocks of the block's centre. It returns after
            // the first find, so at most one fragment is found per tick.
            if (dx * dx + dy * dy + dz * dz <= 6.25) { found(p, a[0], a[1], a.length > 6 ? a[6] : ""); return; }
        }
    }

    /** {key, caption key, dim, x, y, z[, extra]} */
    private static String[] anchor(String key, String caption, GlobalPos at) {
        BlockPos pos = at.pos();
        // The key includes dimension and packed position, so a bed or death at a new spot counts
        // as a new fragment.
        return new String[]{key + ":" + at.dimension().location() + ":" + pos.asLong(), caption,
                at.dimension().location().toString(), String.valueOf(pos.getX()),
                String.valueOf(pos.getY()), String.valueOf(pos.getZ())};
    }

    /** A pet surfaces as a fragment once. */
    static void pet(ServerPlayer p, UUID pet) {
        // Nothing surfaces unless the memory was eaten and rem is false.
        if (!Victims.memoryEaten(p) || Victims.rem(p)) return;
        String key = "pet:" + pet;
        if (!visited(p, key)) found(p, key, "reauthgluttony.fragment.pet", "");
    }

    /** A known face is recognised once; it counts as a fragment without a caption. */
    static void recognised(ServerPlayer p, UUID who) {
        if (!Victims.memoryEaten(p) || Victims.rem(p) || !Victims.known(p).contains(who)) return;
        String key = "face:" + who;
        if (visited(p, key)) return;
        // A face is only marked and counted. It sends no fragment caption.
        mark(p, key);
        Shadow.recognised(p);
        progress(p);
    }

    /** Sends the caption with a random frame from the player's own stomach entry and one of the
     *  Shadow's old lines; each is empty when none is available. */
    private static void found(ServerPlayer p, String key, String caption, String detail) {
        mark(p, key);
        Stomach.Entry mine = Stomach.of(p.server).find(p.getUUID());
        // An empty frame and an empty line are sent when nothing is available.
        byte[] frame = new byte[0];
        if (mine != null && !mine.frames.isEmpty())
            frame = mine.frames.get(p.getRandom().nextInt(mine.frames.size()));
        List<String> old = Shadow.oldLines(p);
        String line = old.isEmpty() ? "" : old.get(p.getRandom().nextInt(old.size()));
        GluttonyNetwork.fragment(p, caption, detail, frame, line);
        progress(p);
    }

    private static void progress(ServerPlayer p) {
        CompoundTag d = Victims.data(p);
        int n = d.getInt("fragments") + 1;
        d.putInt("fragments", n);
        // Reduced debug info lifts at the third fragment.
        if (n == COORDINATES_AT) Victims.reducedDebug(p, false);
        GluttonyNetwork.victimState(p);
    }

    static int count(ServerPlayer p) { return Victims.data(p).getInt("fragments"); }

    private static boolean visited(ServerPlayer p, String key) {
        // A missing list comes back empty.
        ListTag list = Victims.data(p).getList("visited", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(key)) return true;
        return false;
    }

    private static void mark(ServerPlayer p, String key) {
        CompoundTag d = Victims.data(p);
        ListTag list = d.getList("visited", Tag.TAG_STRING);
        list.add(StringTag.valueOf(key));
        // Written back because the list from getList may not be attached to the tag yet.
        d.put("visited", list);
    }
}
