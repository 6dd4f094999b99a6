package com.alvevo.gluttony;

import com.alvevo.authcore.api.AutoLogs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.ChunkPos;

/**
 * The two shadow processes on a victim.
 * Insanity rises on familiar ground and among known faces after the memory is eaten,
 * and collapses the player once it is full.
 * Self rises after the name is eaten and erases the traces the old name left behind.
 */
public final class Shadow {
    public static final int CROLLO_PROMPT = 80;

    /**
     * Self gain is scaled against this many ticks. 100 * 20 / 216000 is about 0.0093 per call
     * before the alone or company factor.
     */
    private static final float SELF_TICKS = 216000f;

    /**
     * Collapse length in game ticks before a generated name is forced; at 20 ticks a second this
     * is 34 seconds.
     */
    private static final int CROLLO_TIMEOUT = 680;

    private Shadow() {}

    public static float insanity(ServerPlayer victim) {
        return Victims.data(victim).getFloat("insanity");
    }

    public static float self(ServerPlayer victim) {
        return Victims.data(victim).getFloat("self");
    }

    static void setInsanity(ServerPlayer v, float value) {
        // Insanity is always stored clamped to 0..100, so callers may add or subtract freely.
        Victims.data(v).putFloat("insanity", Math.max(0f, Math.min(100f, value)));
    }

    static void setSelf(ServerPlayer v, float value) {
        // Uses the same 0..100 clamp as insanity.
        Victims.data(v).putFloat("self", Math.max(0f, Math.min(100f, value)));
    }

    static boolean crollo(ServerPlayer v) {
        return Victims.data(v).getBoolean("crollo");
    }

    // counts visits per chunk; beyond 40 chunks the least-visited one is dropped
    static void haunt(ServerPlayer v) {
        CompoundTag d = Victims.data(v);
        CompoundTag haunts = d.getCompound("haunts");
        String key = chunkKey(v);
        // A missing key reads as 0, so a newly entered chunk starts at 1.
        haunts.putInt(key, haunts.getInt(key) + 1);
        // At 41 entries the lowest count goes, but never the chunk just counted. Among equal
        // counts, whichever comes first in the key set goes.
        if (haunts.size() > 40) {
            String worst = haunts.getAllKeys().stream().filter(k -> !k.equals(key))
                    .min(Comparator.comparingInt(haunts::getInt)).orElse(null);
            if (worst != null) haunts.remove(worst);
        }
        d.put("haunts", haunts);
    }

    // keeps the last 8 chat lines, each cut to 80 characters
    static void said(ServerPlayer v, String line) {
        if (line.isBlank()) return;
        CompoundTag d = Victims.data(v);
        // A stored list of any other type reads as empty.
        var said = d.getList("said", Tag.TAG_STRING);
        said.add(StringTag.valueOf(line.length() > 80 ? line.substring(0, 80) : line));
        while (said.size() > 8) said.remove(0);
        d.put("said", said);
    }

    /**
     * Snapshots what the old life knew when the memory is eaten: the 16 most-visited chunks,
     * the last chat lines and the respawn bed. Insanity starts at 10.
     */
    static void memoryEaten(ServerPlayer v) {
        CompoundTag d = Victims.data(v);
        CompoundTag haunts = d.getCompound("haunts");
        var familiar = new ListTag();
        haunts.getAllKeys().stream()
                .sorted(Comparator.comparingInt(haunts::getInt).reversed())
                .limit(16).forEach(c -> familiar.add(StringTag.valueOf(c)));
        d.put("familiar", familiar);
        // The list is copied so later chat lines do not alter the snapshot.
        d.put("oldLines", d.getList("said", Tag.TAG_STRING).copy());
        BlockPos bed = v.getRespawnPosition();
        // Without a respawn point no bed is saved, and then every bed counts as foreign in woke.
        if (bed != null) d.putLong("ownBed", bed.asLong());
        setInsanity(v, 10f);
        // A fresh memory loss always starts out of collapse.
        d.putBoolean("crollo", false);
    }

    static void nameEaten(ServerPlayer v) {
        setSelf(v, 0f);
    }

    /** The chat lines saved when the memory was eaten, oldest first. */
    static List<String> oldLines(ServerPlayer v) {
        var out = new ArrayList<String>();
        var l = Victims.data(v).getList("oldLines", Tag.TAG_STRING);
        for (int i = 0; i < l.size(); i++) out.add(l.getString(i));
        return out;
    }

    private static String chunkKey(ServerPlayer v) {
        // The key is the dimension id plus the packed chunk position, so the same chunk
        // coordinates in two dimensions stay distinct.
        return v.level().dimension().location() + "|"
                + ChunkPos.asLong(v.blockPosition());
    }

    private static boolean listed(ListTag l, String key) {
        for (int i = 0; i < l.size(); i++) if (l.getString(i).equals(key)) return true;
        return false;
    }

    /** Advances whichever of the two processes the player is under. */
    static void tick(ServerPlayer v) {
        if (Victims.rem(v)) return;
        long now = v.level().getGameTime();
        // Both processes run in the same call when both memory and name are eaten.
        if (Victims.memoryEaten(v)) insanityTick(v, now);
        if (Victims.nameEaten(v))   selfTick(v, now);
    }

    private static void insanityTick(ServerPlayer v, long now) {
        CompoundTag d = Victims.data(v);
        if (d.getBoolean("crollo")) {
            // collapsed: if no name is chosen in time, a generated one is taken
            long since = now - d.getLong("crolloAt");
            // An empty name makes newSelf pick a generated one. While collapsed, nothing here
            // changes insanity.
            if (since >= CROLLO_TIMEOUT) newSelf(v, "");
            return;
        }
        float ins = insanity(v);
        String here = chunkKey(v);
        boolean familiar = listed(d.getList("familiar", Tag.TAG_STRING), here);
        // Any chunk ever counted blocks the easing below, not just the 16 familiar ones.
        boolean everLived = d.getCompound("haunts").contains(here);
        if (familiar) {
            // the first visit to a familiar chunk costs five, staying in one costs a little more each time
            var visited = d.getList("visited", Tag.TAG_STRING);
            if (!listed(visited, "chunk:" + here)) {
                visited.add(StringTag.valueOf("chunk:" + here));
                d.put("visited", visited);
                ins += 5f;
            }
            else ins += 0.2f;
        }
        float faces = 0f;
        var known = Victims.known(v);
        if (!known.isEmpty()) {
            var eye = v.getEyePosition();
            var look = v.getLookAngle();
            for (var e : v.serverLevel().getEntities(v, v.getBoundingBox().inflate(24), x -> x instanceof LivingEntity)) {
                if (!known.contains(e.getUUID())) continue;
                var to = e.getEyePosition().subtract(eye);
                // Only entities within about 53 degrees of the look direction count (cosine 0.6),
                // and only if in line of sight.
                if (to.normalize().dot(look) < 0.6) continue;
                if (!v.hasLineOfSight(e)) continue;
                faces += (e instanceof TamableAnimal && e.distanceTo(v) < 3) ? 0.3f : 0.5f;
            }
        }
        // Faces add at most 1 per call, however many are in view.
        ins += Math.min(1f, faces);
        // on ground the old life never knew, with no known face in view, insanity slowly eases
        if (!familiar && !everLived && faces == 0f) ins -= 1f / 15f;
        setInsanity(v, ins);
        // This reads the clamped value back, so reaching 100 is what triggers the collapse.
        if (insanity(v) >= 100f) startCrollo(v);
        // Sync happens only when game time is a multiple of 100.
        if (now % 100 == 0) GluttonyNetwork.victimState(v);
    }

    private static void selfTick(ServerPlayer v, long now) {
        // alone means no other player within 16 blocks in this level
        boolean alone = true;
        for (var o : v.serverLevel().players())
            if (o != v && o.distanceTo(v) < 16f) { alone = false; break; }
        float s = self(v);
        // Alone, this is about 0.0139 per call, so 0 to 100 takes 7200 calls. In company it is
        // about 0.0056 per call, or 18000 calls.
        s += 100f * 20f / SELF_TICKS * (alone ? 1.5f : 0.6f);
        setSelf(v, s);

        // Respect withdrawn from the perk
        v.removeEffect(MobEffects.HERO_OF_THE_VILLAGE);
        // Every 1200 game ticks, villagers within 64 blocks drop all gossip about this player's
        // UUID.
        if (now % 1200 == 0) {
            for (var e : v.serverLevel().getEntities(v, v.getBoundingBox().inflate(64), x -> x instanceof Villager)) {
                var vill = (Villager) e;
                for (var type : GossipType.values())
                    vill.getGossips().remove(v.getUUID(), type);
            }
        }

        // This runs on every call from 25 upward, so items picked up later are erased too.
        if (s >= 25f) erasedTraces(v);

        if (s >= 50f) {
            for (var e : v.serverLevel().getEntities(v, v.getBoundingBox().inflate(32), x -> x instanceof Allay)) {
                var allay = (Allay) e;
                // Only allays whose liked player is this one lose that memory.
                if (allay.getBrain().getMemory(MemoryModuleType.LIKED_PLAYER).map(v.getUUID()::equals).orElse(false))
                    allay.getBrain().eraseMemory(MemoryModuleType.LIKED_PLAYER);
            }
        }

        if (now % 100 == 0) {
            GluttonyNetwork.victimState(v);
            GluttonyNetwork.forgottenToAll(v.server);
        }

    }

    /** Books signed with the old name lose their author, lodestone compasses their target, and the last death location is cleared. */
    private static void erasedTraces(ServerPlayer v) {
        // Matching compares the profile name exactly against the book author.
        String old = v.getGameProfile().getName();
        // Only the main inventory list is scanned; armour and offhand are separate lists.
        for (ItemStack stack : v.getInventory().items) {
            var book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (stack.is(Items.WRITTEN_BOOK) && book != null && old.equals(book.author()))
                stack.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                        book.title(), "???", book.generation(), book.pages(), book.resolved()));
            if (stack.is(Items.COMPASS) && stack.has(DataComponents.LODESTONE_TRACKER))
                stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.empty(), false));
        }
        if (v.getLastDeathLocation().isPresent()) v.setLastDeathLocation(Optional.empty());
    }

    /** A pet tamed once self has reached half forgets its owner 3600 to 7199 ticks later. */
    static void tamed(ServerPlayer v, TamableAnimal pet) {
        if (!Victims.nameEaten(v) || self(v) < 50f) return;
        pet.getPersistentData().putLong("reauthgluttony:forgetAt",
                v.level().getGameTime() + 3600 + v.getRandom().nextInt(3600));
    }

    static void petTick(TamableAnimal pet) {
        CompoundTag d = pet.getPersistentData();
        // Pets never marked by tamed are left alone.
        if (!d.contains("reauthgluttony:forgetAt")) return;
        if (pet.level().getGameTime() >= d.getLong("reauthgluttony:forgetAt")) {
            d.remove("reauthgluttony:forgetAt");
            // The pet is untamed, its owner cleared and made to stand, so nothing ties it to the
            // old owner.
            pet.setTame(false, true);
            pet.setOwnerUUID(null);
            pet.setOrderedToSit(false);
        }
    }

    /**
     * Somebody within 32 blocks said a victim's old name.
     * A memory-eaten victim gains insanity; a name-eaten victim loses self, at most once
     * per speaker every 1200 ticks.
     */
    static void heard(ServerPlayer speaker, String message) {
        String lower = message.toLowerCase();
        long now = speaker.level().getGameTime();
        for (ServerPlayer v : speaker.serverLevel().players()) {
            if (v == speaker || v.distanceTo(speaker) > 32f || Victims.rem(v)) continue;
            String old = v.getGameProfile().getName();
            // Names under 3 characters are ignored. Matching is a case-insensitive substring, so
            // the name inside a longer word counts too.
            if (old.length() < 3 || !lower.contains(old.toLowerCase())) continue;
            if (Victims.memoryEaten(v) && !crollo(v)) {
                // Hearing the name has no cooldown for insanity; each matching message adds 6.
                setInsanity(v, insanity(v) + 6f);
                GluttonyNetwork.test(v, "tweak");
            }
            if (Victims.nameEaten(v)) {
                CompoundTag d = Victims.data(v);
                CompoundTag heard = d.getCompound("heard");
                String key = speaker.getUUID().toString();
                // A speaker never heard before reads as time 0.
                if (now - heard.getLong(key) >= 1200) {
                    heard.putLong(key, now);
                    d.put("heard", heard);
                    setSelf(v, self(v) - 5f);
                }
            }
        }
    }

    /** Being recognised raises a memory-eaten victim's insanity unless already collapsed. */
    static void recognised(ServerPlayer victim) {
        if (!Victims.memoryEaten(victim) || crollo(victim)) return;
        setInsanity(victim, insanity(victim) + 8f);
    }

    /** Waking in any bed but the one saved when the memory was eaten lowers insanity. */
    static void woke(ServerPlayer v, BlockPos bed) {
        if (!Victims.memoryEaten(v) || bed == null) return;
        CompoundTag d = Victims.data(v);
        // With no saved bed, any bed lowers insanity by 10.
        if (!d.contains("ownBed") || d.getLong("ownBed") != bed.asLong()) setInsanity(v, insanity(v) - 10f);
    }

    /**
     * Insanity is full: the player collapses, held in place by a strong slowdown,
     * until a new name is chosen or {@link #CROLLO_TIMEOUT} runs out.
     */
    private static void startCrollo(ServerPlayer v) {
        CompoundTag d = Victims.data(v);
        d.putBoolean("crollo", true);
        d.putLong("crolloAt", v.level().getGameTime());
        // Slowness at amplifier 10 has no particles or icon. It lasts 40 ticks past the timeout,
        // so it cannot wear off before the forced name.
        v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, CROLLO_TIMEOUT + 40, 10, false, false, false));
        GluttonyNetwork.pose(v, "collapse");
        GluttonyNetwork.victimState(v);
    }

    /**
     * Ends a collapse with the given name, or a generated one if it is empty or longer
     * than 24 characters. Does nothing when the player is not collapsed.
     */
    static void newSelf(ServerPlayer v, String name) {
        CompoundTag d = Victims.data(v);
        // Calls after the collapse has ended do nothing.
        if (!d.getBoolean("crollo")) return;
        String clean = name == null ? "" : name.trim();
        // A null or blank name, or one over 24 characters after trimming, falls back to a
        // generated one.
        if (clean.isEmpty() || clean.length() > 24) clean = Soul.generated(UUID.randomUUID(), false);
        d.putBoolean("crollo", false);
        Victims.takeName(v, clean);
        // Insanity restarts at 40, not 0.
        setInsanity(v, 40f);
        // This removes slowness from any source, not only the collapse.
        v.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        GluttonyNetwork.pose(v, "");
        v.refreshDisplayName();
        AutoLogs.chat(v, Component.translatable("reauthgluttony.iam.done", clean));
        GluttonyNetwork.victimState(v);
    }
}
