/*
 * Loads power adapters for whichever supported mods are present and routes each technique call to
 * the adapter whose prefix starts the technique id. adapters builds the list once by reflection,
 * in KNOWN order, and caches it in a static field. of picks the owner, and the per-call methods
 * wrap each adapter call so that a RuntimeException or LinkageError becomes an empty or default
 * result instead of escaping. tick and forget fan out to every adapter for a player.
 */
package com.alvevo.gluttony.compat;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.gluttony.GluttonyMod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

/**
 * Finds the power-source compats that should be active. An adapter is only built
 * when its mod is loaded, and every call into it is guarded, so a missing or
 * broken mod simply means no powers from it.
 */
public final class Compat {

    /** mod id and adapter class; adapters are tried in this order. */
    private static final String[][] KNOWN = {
            {"irons_spellbooks", "com.alvevo.gluttony.compat.IronsCompat"},
            {"epicfight", "com.alvevo.gluttony.compat.EpicFightCompat"},
            {"cursedfate", "com.alvevo.gluttony.compat.McreatorLender"},
            {"kagurabachi", "com.alvevo.gluttony.compat.McreatorLender"},
            {"kimetsunoyaiba", "com.alvevo.gluttony.compat.McreatorLender"},
            {"vampirism", "com.alvevo.gluttony.compat.VampirismCompat"},
            {"jcraft", "com.alvevo.gluttony.compat.JCraftCompat"},
            {"bleach_mod", "com.alvevo.gluttony.compat.BleachCompat"},
            {"viltrumitecore", "com.alvevo.gluttony.compat.ViltrumiteCompat"},
            {"soulsweapons", "com.alvevo.gluttony.compat.SoulsWeaponryCompat"},
            {"mowziesmobs", "com.alvevo.gluttony.compat.MowzieCompat"},
    };

    /**
     * Null until the first adapters call, then the cached list for the rest of the run.
     */
    private static List<PowerAdapter> adapters;

    private Compat() {
    }

    public static List<PowerAdapter> adapters() {
        if (adapters == null) {
            List<PowerAdapter> out = new ArrayList<>();
            ModList mods = ModList.get();
            // Three mod ids share McreatorLender; made keeps it to one instance per class.
            Set<String> made = new HashSet<>();
            for (String[] k : KNOWN) {
                // made.add runs only after the mod check passes, so the first loaded mod among
                // those sharing a class builds it; with no ModList every entry is skipped.
                if (mods == null || !mods.isLoaded(k[0]) || !made.add(k[1]))
                    continue;
                try {
                    // Needs a public no-arg constructor; a constructor that throws, like
                    // BleachCompat's method lookup, surfaces as a ReflectiveOperationException.
                    out.add((PowerAdapter) Class.forName(k[1]).getDeclaredConstructor().newInstance());
                    AutoLogs.info(GluttonyMod.LOGGER, "[Gluttony] power compat on for {}", k[0]);
                } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
                    // LinkageError covers an adapter whose mod API classes cannot be linked;
                    // ClassCastException covers a class that is not a PowerAdapter.
                    GluttonyMod.LOGGER.warn("[Gluttony] power compat for {} could not start: {}", k[0], e.toString());
                }
            }
            adapters = out;
        }
        return adapters;
    }

    public static boolean irons() {
        // Checks the mod directly, whether or not its adapter was built.
        return ModList.get() != null && ModList.get().isLoaded("irons_spellbooks");
    }

    /** the adapter that owns this technique id, or null. */
    public static PowerAdapter of(String technique) {
        // The first match in KNOWN order wins; each prefix ends in a colon, so "ef:x" cannot match
        // "irons:". A technique whose mod is absent finds no owner.
        for (PowerAdapter a : adapters())
            if (technique.startsWith(a.prefix()))
                return a;
        return null;
    }

    /** every power a victim carries across all adapters, prefixed for its owner. */
    public static List<String> powersOf(LivingEntity eaten) {
        List<String> out = new ArrayList<>();
        for (PowerAdapter a : adapters()) {
            try {
                // One adapter failing drops only its own powers; the rest are still collected.
                out.addAll(a.powersOf(eaten));
            } catch (RuntimeException | LinkageError e) {
                GluttonyMod.LOGGER.debug("[Gluttony] {} powers of {} unreadable: {}", a.prefix(), eaten, e.toString());
            }
        }
        return out;
    }

    public static CompoundTag payload(LivingEntity eaten, String technique) {
        PowerAdapter a = of(technique);
        try {
            // An empty tag is the fallback, and BleachCompat.use treats an empty payload as a
            // request for its default race data.
            return a == null ? new CompoundTag() : a.payload(eaten, technique);
        } catch (RuntimeException | LinkageError e) {
            return new CompoundTag();
        }
    }

    public static boolean use(ServerPlayer g, String technique, float power, CompoundTag payload) {
        PowerAdapter a = of(technique);
        if (a == null) return false;
        try {
            return a.use(g, technique, power, payload);
        } catch (RuntimeException | LinkageError e) {
            GluttonyMod.LOGGER.debug("[Gluttony] {} failed: {}", technique, e.toString());
            return false;
        }
    }

    public static int cooldown(String technique) {
        PowerAdapter a = of(technique);
        try {
            // 200 ticks when no adapter owns the technique or the adapter throws.
            return a == null ? 200 : a.cooldown(technique);
        } catch (RuntimeException | LinkageError e) {
            return 200;
        }
    }

    public static void tick(ServerPlayer g, long now) {
        for (PowerAdapter a : adapters()) {
            try {
                // Every adapter ticks every player; a failure in one is swallowed so the others
                // still run.
                a.tick(g, now);
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
    }

    public static void forget(ServerPlayer g) {
        for (PowerAdapter a : adapters()) {
            try {
                a.forget(g);
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
    }

    /** True for techniques that animate themselves (irons: and jojo: ones). */
    public static boolean selfAnimated(String technique) {
        // A pure prefix test that works whether or not the adapter was loaded.
        return technique.startsWith("irons:") || technique.startsWith("jojo:");
    }
}
