package com.alvevo.gluttony;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.gluttony.compat.ReMagicLink;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Giving names back: freeing one victim, or emptying the whole stomach. */
final class Release {

    private Release() {}

    /**
     * Take the memory frames queued for a victim who was offline when they were given back.
     */
    static List<byte[]> takeReturns(MinecraftServer server, UUID victim) {
        return Stomach.of(server).takeReturn(victim);
    }

    /**
     * Bring up a held name and/or memory: given straight back to the victim, or as soul cores
     * when cores are enabled.
     *
     * @param takeName   give back the name
     * @param takeMemory give back the memory
     */
    static boolean regurgitate(ServerPlayer glutton, UUID victim,
                               boolean takeName, boolean takeMemory) {
        Stomach stomach = Stomach.of(glutton.server);
        Stomach.Entry entry = stomach.find(victim);
        // Non-player entries can only come back as cores; with cores off they stay.
        if (entry == null || (!entry.player && !GluttonyConfig.get(GluttonyConfig.RELEASE_AS_CORES, true))) {
            return false;
        }
        // Only slices actually held are given back; asking for nothing held returns false.
        boolean name = takeName && entry.nameTaken;
        boolean memory = takeMemory && entry.memoryTaken;
        if (!name && !memory) {
            return false;
        }

        if (!GluttonyConfig.get(GluttonyConfig.RELEASE_AS_CORES, true)) {
            // Straight back to the victim.
            List<byte[]> frames = memory ? new ArrayList<>(entry.frames) : List.of();
            stomach.release(victim, name, memory);
            give(glutton.server, victim, name, memory, frames);
            GluttonyNetwork.pose(glutton, "regurgitate");
            glutton.level().playSound(null, glutton.blockPosition(), GluttonyMod.RETCH.get(),
                    SoundSource.PLAYERS, 0.7f, 1.15f);
            return true;
        }

        // As cores: marked as out, then handed to the glutton after a short delay.
        if (name) {
            stomach.out(victim, false, true);
        }
        if (memory) {
            stomach.out(victim, true, true);
        }
        GluttonyNetwork.pose(glutton, "regurgitate_core");
        glutton.level().playSound(null, glutton.blockPosition(), GluttonyMod.RETCH.get(),
                SoundSource.PLAYERS, 0.7f, 1.15f);
        // The cores arrive 14 ticks later, built from the captured entry; nothing is handed if the
        // glutton has left by then.
        Later.after(14, () -> {
            if (glutton.isRemoved()) {
                return;
            }
            if (name) {
                hand(glutton, SoulCore.of(entry, false));
            }
            if (memory) {
                hand(glutton, SoulCore.of(entry, true));
            }
            glutton.level().playSound(null, glutton.blockPosition(), SoundEvents.SLIME_SQUISH_SMALL,
                    SoundSource.PLAYERS, 0.8f, 1.3f);
        });
        return true;
    }

    /** Into the inventory, or at the glutton's feet if there is no room. */
    private static void hand(ServerPlayer g, ItemStack core) {
        // add returns false when the core did not fit.
        if (!g.getInventory().add(core)) {
            g.drop(core, false);
        }
    }

    /** The owner of a soul core takes back their name or memory from it. */
    static void fromCore(ServerPlayer owner, boolean memory) {
        Stomach stomach = Stomach.of(owner.server);
        // Only the core's owner's own entry is used; with no entry nothing happens.
        Stomach.Entry e = stomach.find(owner.getUUID());
        if (e == null) {
            return;
        }
        List<byte[]> frames = memory ? new ArrayList<>(e.frames) : List.of();
        // The slice is no longer out as a core once taken back.
        if (memory) {
            e.memoryOut = false;
        } else {
            e.nameOut = false;
        }
        stomach.release(owner.getUUID(), !memory, memory);
        Victims.restore(owner, !memory, memory, frames);
    }

    /**
     * The glutton swallows a soul core again.
     */
    static void eatCore(ServerPlayer g, UUID victim, boolean memory) {
        // Marks the slice as held again.
        Stomach.of(g.server).out(victim, memory, false);
        GluttonyNetwork.pose(g, "bite");
        Later.after(14, () -> {
            if (!g.isRemoved()) {
                GluttonyNetwork.pose(g, "lick");
            }
        });
    }

    /**
     * Empty the stomach in one go: every eaten player gets back what was taken, then the stomach
     * is cleared.
     */
    static void all(MinecraftServer server) {
        Stomach stomach = Stomach.of(server);
        List<Stomach.Entry> people = new ArrayList<>();
        // Gathered first because the stomach is cleared afterwards. Slices out as cores count as
        // well.
        for (Stomach.Entry e : stomach.entries()) {
            if (e.player && (e.nameTaken || e.memoryTaken || e.nameOut || e.memoryOut)) {
                people.add(e);
            }
        }
        // The glutton may be offline; then the magic link is left as it is.
        ServerPlayer glutton = stomach.bearer() == null ? null : server.getPlayerList().getPlayer(stomach.bearer());
        for (Stomach.Entry e : people) {
            boolean name = e.nameTaken || e.nameOut;
            boolean memory = e.memoryTaken || e.memoryOut;
            // Slices still out as cores are given back too.
            e.memoryOut = false;
            e.nameOut = false;
            List<byte[]> frames = memory ? new ArrayList<>(e.frames) : List.of();
            stomach.release(e.victim, name, memory);
            give(server, e.victim, name, memory, frames);
            // The victim's name is read from the profile cache, so an absent cache or unknown
            // profile skips the link.
            if (memory && glutton != null && server.getProfileCache() != null) {
                server.getProfileCache()
                        .get(e.victim)
                        .ifPresent(profile -> ReMagicLink.uneat(glutton, profile.getName()));
            }
        }
        // Cleared only after every entry has been given back; non-player entries are dropped with
        // it.
        stomach.clear();
        AutoLogs.info(GluttonyMod.LOGGER, "[Gluttony] the stomach is empty: {} people given back", people.size());
    }

    /**
     * Undo a recent meal: if the victim was eaten within {@code window} ticks, give everything back.
     */
    static boolean uneat(MinecraftServer server, Entity victim, long window) {
        Stomach stomach = Stomach.of(server);
        Stomach.Entry e = stomach.find(victim.getUUID());
        // Eaten 50 ticks ago with a window of 100 is undone; 101 ticks ago is not.
        if (e == null || (!e.nameTaken && !e.memoryTaken)
                || server.overworld().getGameTime() - e.eatenAt > window) {
            return false;
        }
        ServerPlayer glutton = stomach.bearer() == null ? null : server.getPlayerList().getPlayer(stomach.bearer());
        // Techniques and powers taken from this victim are removed before the name and memory go
        // back.
        stomach.techniques().values().removeIf(id -> id.equals(e.victim));
        e.techniques.clear();
        e.powers = new CompoundTag();
        boolean name = e.nameTaken;
        boolean memory = e.memoryTaken;
        List<byte[]> frames = memory ? new ArrayList<>(e.frames) : List.of();
        stomach.release(e.victim, name, memory);
        give(server, e.victim, name, memory, frames);
        // The link needs the victim's name, so it is only undone for a player entity.
        if (memory && glutton != null && victim instanceof ServerPlayer v) {
            ReMagicLink.uneat(glutton, v.getGameProfile().getName());
        }
        return true;
    }

    /**
     * Empty the entire stomach.
     *
     * @return {@code true} if anything was released; {@code false} if the stomach was already empty.
     */
    static boolean regurgitateAll(MinecraftServer server) {
        // True whenever there are entries, even if none of them is a player with something to give
        // back.
        if (Stomach.of(server).entries().isEmpty()) {
            return false;
        }
        all(server);
        return true;
    }

    /**
     * Hand name + memory back to an online victim, or queue the memory frames for an offline one.
     */
    private static void give(MinecraftServer server, UUID victim, boolean name, boolean memory, List<byte[]> frames) {
        // An offline victim only gets memory frames queued, collected later through takeReturns.
        ServerPlayer online = server.getPlayerList().getPlayer(victim);
        if (online != null) {
            Victims.restore(online, name, memory, frames);
        } else if (memory && !frames.isEmpty()) {
            Stomach.of(server).putReturn(victim, frames);
        }
    }
}
