/*
 * Lends powers from MCreator-made mods by copying public fields of their PlayerVariables
 * attachment from one player to another. read copies the fields whose names match a mod's pattern
 * into a CompoundTag. write copies a tag's entries back into fields of the same name and then
 * calls the mod's syncPlayerVariables. powersOf and payload read the eaten player, use saves the
 * glutton's own values in the static LENT map before writing the eaten ones, and tick and forget
 * write the saved values back. A glutton may hold one lending per mod, for several mods at once.
 */
package com.alvevo.gluttony.compat;

import com.alvevo.gluttony.GluttonyMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Lends powers by copying values: the powers of {@code cursedfate}, {@code kagurabachi}
 * and {@code kimetsunoyaiba} live as MCreator {@code PlayerVariables} attachments, so a
 * lent power replaces the glutton's own values, which are put back when the lending ends.
 *
 * <p>Only the variables matching a mod's pattern are touched.
 */
public final class McreatorLender implements PowerAdapter {

    public static final String PREFIX = "mcr:";

    /**
     * id is the mod id checked against ModList and vars the binary name of the nested
     * PlayerVariables class. label is the field that names the power, and lend is the pattern a
     * field name must match in full to be copied.
     */
    private record Mod(String id, String vars, String label, Pattern lend) {}

    private static final Mod[] MODS = {
            new Mod("cursedfate", "cursedfate.network.CursedfateModVariables$PlayerVariables", "Technique",
                    Pattern.compile("Technique|DomainExpansion|SixEyes|RCTUnlocked|AbilityNum\\d+|MenuAbilitySlotId\\d+|CursedEnegryMax|CursedEnegry|InnateMastery|CEMastery|Output|PerfectBody")),
            new Mod("kagurabachi", "net.mcreator.kagurabachi.network.KagurabachiModVariables$PlayerVariables",
                    "MoveSet",
                    Pattern.compile("MoveSet|abilitylist|swordwielder|woods|flames|flames2|isous|stores|cranes|duarmas|teleports|sorcerymastery|maxspiritenergy|currentspiritenergy|level(basic|advance|sorcery|master|awaken)")),
            new Mod("kimetsunoyaiba", "net.mcreator.kimetsunoyaiba.network.KimetsunoyaibaModVariables$PlayerVariables",
                    "",
                    Pattern.compile("player_usedBreathingNum|mode|PlayerLevel|NUM_SKILL")),
    };

    @Override
    public String prefix() {
        return PREFIX;
    }

    /**
     * Keeps only the MODS loaded now; when ModList.get() is null, the list is empty and nothing is
     * offered.
     */
    private static List<Mod> installed() {
        List<Mod> out = new ArrayList<>();
        for (Mod m : MODS) {
            if (ModList.get() != null && ModList.get().isLoaded(m.id())) {
                out.add(m);
            }
        }
        return out;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        List<String> out = new ArrayList<>();
        if (!(eaten instanceof ServerPlayer p)) {
            // Only players carry these variables.
            return out;
        }
        for (Mod m : installed()) {
            CompoundTag v = read(p, m);
            // A player whose matching values are all zero or blank offers nothing for that mod.
            if (v == null || v.isEmpty() || !meaningful(v)) {
                continue;
            }
            // The label variable names the power; a mod without one uses its id.
            String label = m.label().isEmpty() ? m.id() : v.getString(m.label());
            // Spaces become underscores and a blank label becomes power. For example, label A B
            // gives mcr:cursedfate:A_B, and kimetsunoyaiba, with no label, gives
            // mcr:kimetsunoyaiba:kimetsunoyaiba. mod() reads back only the mod part.
            out.add(PREFIX + m.id() + ":" + (label.isBlank() ? "power" : label.replace(' ', '_')));
        }
        return out;
    }

    @Override
    public CompoundTag payload(LivingEntity eaten, String technique) {
        // The technique only picks the mod; the payload is the eaten player's whole matching set
        // for it, empty when unreadable.
        Mod m = mod(technique);
        if (m == null || !(eaten instanceof ServerPlayer p)) {
            return new CompoundTag();
        }
        CompoundTag v = read(p, m);
        return v == null ? new CompoundTag() : v;
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power, CompoundTag payload) {
        Mod m = mod(technique);
        // An empty payload, as payload returns for an unreadable or non-player eaten, fizzles
        // without touching the glutton.
        if (m == null || payload == null || payload.isEmpty()) {
            return false;
        }
        // The list is created on first use and stays in the map, possibly empty, even if this use
        // then fails.
        List<Lent> mine = LENT.computeIfAbsent(glutton.getUUID(), k -> new ArrayList<>());
        // Lending lasts 900 ticks scaled by power; for example, power 2 ends it 1800 ticks from
        // now.
        long until = glutton.level().getGameTime() + Math.round(900 * power);
        // A mod already lent keeps its first saved original; only the values and
        // the end time change.
        for (int i = 0; i < mine.size(); i++) {
            // Identity comparison works because mod() only ever returns elements of MODS.
            if (mine.get(i).mod == m) {
                // The end time is replaced before the write, whatever the write returns.
                mine.set(i, new Lent(m, mine.get(i).original, until));
                return write(glutton, m, payload);
            }
        }
        // The glutton's own values are read before the write; a glutton without the attachment
        // gets nothing lent.
        CompoundTag original = read(glutton, m);
        if (original == null) {
            return false;
        }
        if (!write(glutton, m, payload)) {
            return false;
        }
        // Recorded only after a successful write, so tick later restores exactly what was
        // replaced.
        mine.add(new Lent(m, original, until));
        return true;
    }

    @Override
    public int cooldown(String technique) {
        // All techniques share a 1200-tick cooldown.
        return 1200;
    }

    @Override
    public void tick(ServerPlayer glutton, long now) {
        List<Lent> mine = LENT.get(glutton.getUUID());
        if (mine == null) {
            return;
        }
        // Each expired entry is written back and removed even if that write fails, while running
        // entries stay; an emptied list remains in the map.
        mine.removeIf(l -> {
            if (now < l.until) {
                return false;
            }
            write(glutton, l.mod, l.original);
            return true;
        });
    }

    @Override
    public void forget(ServerPlayer glutton) {
        // Removes every lending of the glutton at once, writing back each saved set regardless of
        // its end time.
        List<Lent> mine = LENT.remove(glutton.getUUID());
        if (mine != null) {
            for (Lent l : mine) {
                write(glutton, l.mod, l.original);
            }
        }
    }

    /** One mod's saved values; only one set per mod is ever held at a time. */
    private record Lent(Mod mod, CompoundTag original, long until) {}

    /**
     * Static and keyed by player UUID; use updates a mod's entry in place, so each list holds at
     * most one entry per mod.
     */
    private static final Map<UUID, List<Lent>> LENT = new HashMap<>();

    private static Mod mod(String technique) {
        if (!technique.startsWith(PREFIX)) {
            return null;
        }
        // The id runs up to the next colon; for example, mcr:kagurabachi:X gives kagurabachi. The
        // mod need not be loaded for a match.
        String rest = technique.substring(PREFIX.length());
        int c = rest.indexOf(':');
        String id = c < 0 ? rest : rest.substring(0, c);
        for (Mod m : MODS) {
            if (m.id().equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A set with no non-zero number and no non-blank string is no power to lend. */
    private static boolean meaningful(CompoundTag v) {
        for (String k : v.getAllKeys()) {
            // TAG_ANY_NUMERIC also matches the byte tags putBoolean writes, so a true boolean
            // counts. For example, CursedEnegry 0.0 with a blank Technique is not meaningful,
            // while CursedEnegry 5.0 makes it so.
            if (v.contains(k, Tag.TAG_ANY_NUMERIC) && v.getDouble(k) != 0) {
                return true;
            }
            if (v.contains(k, Tag.TAG_STRING) && !v.getString(k).isBlank()) {
                return true;
            }
        }
        return false;
    }

    /** The mod's PlayerVariables instance on the entity, or null when there are none. */
    private static Object vars(Entity e, Mod m) throws ReflectiveOperationException {
        // Throws ClassNotFoundException when the mod's class is absent; read and write both catch
        // it.
        Class<?> varsClass = Class.forName(m.vars());
        // The attachment type is the first static AttachmentType field of the enclosing
        // *Variables class, resolving a Supplier wrapping one.
        Class<?> outer = varsClass.getEnclosingClass();
        AttachmentType<?> type = null;
        // getDeclaredFields has no guaranteed order, so the field chosen is the first static
        // AttachmentType in whatever order it returns.
        for (Field f : outer.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // setAccessible lets private static holders be read too.
            f.setAccessible(true);
            Object v = f.get(null);
            // A value that is itself an AttachmentType is kept as is, and a Supplier that throws
            // on get is skipped rather than failing the lookup.
            if (v instanceof Supplier<?> holder && !(v instanceof AttachmentType)) {
                try {
                    v = holder.get();
                } catch (RuntimeException notYet) {
                    continue;
                }
            }
            if (v instanceof AttachmentType<?> t) {
                type = t;
                break;
            }
        }
        if (type == null) {
            return null;
        }
        // hasData is checked first, so an entity without the attachment yields null rather than
        // whatever getData would supply.
        return e.hasData(type) ? e.getData(type) : null;
    }

    private static CompoundTag read(Entity e, Mod m) {
        try {
            Object v = vars(e, m);
            if (v == null) {
                return null;
            }
            CompoundTag out = new CompoundTag();
            // getFields lists only public fields, inherited ones included; static ones are
            // skipped.
            for (Field f : v.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                if (!m.lend().matcher(f.getName()).matches()) {
                    continue;
                }
                Object x = f.get(v);
                // Primitive fields come back boxed from get, which is what these instanceof checks
                // match.
                if (x instanceof Double d) {
                    out.putDouble(f.getName(), d);
                } else if (x instanceof Boolean b) {
                    out.putBoolean(f.getName(), b);
                } else if (x instanceof String s) {
                    out.putString(f.getName(), s);
                } else if (x instanceof Integer i) {
                    out.putInt(f.getName(), i);
                }
                // Lists and other containers keep the glutton's own.
            }
            return out;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            // A mod's variables changing shape must not break the power system;
            // this mod simply lends nothing.
            GluttonyMod.LOGGER.debug("[Gluttony] {} variables unreadable: {}", m.id(), ex.toString());
            return null;
        }
    }

    private static boolean write(ServerPlayer glutton, Mod m, CompoundTag values) {
        try {
            Object v = vars(glutton, m);
            if (v == null) {
                return false;
            }
            // Only fields named in the tag are set, so fields outside the pattern, or of types
            // read skips, keep the glutton's values.
            for (Field f : v.getClass().getFields()) {
                String n = f.getName();
                if (Modifier.isStatic(f.getModifiers()) || !values.contains(n)) {
                    continue;
                }
                // The setter follows the field's declared type; for example, a boolean field gets
                // getBoolean, which reads the byte tag that read stored.
                Class<?> t = f.getType();
                if (t == double.class) {
                    f.setDouble(v, values.getDouble(n));
                } else if (t == boolean.class) {
                    f.setBoolean(v, values.getBoolean(n));
                } else if (t == String.class) {
                    f.set(v, values.getString(n));
                } else if (t == int.class) {
                    f.setInt(v, values.getInt(n));
                }
            }
            // Push the changed values to the client.
            Method sync = v.getClass().getMethod("syncPlayerVariables", Entity.class);
            // The result is true only once both the field writes and the sync call have succeeded.
            sync.invoke(v, glutton);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            GluttonyMod.LOGGER.debug("[Gluttony] {} variables not lent: {}", m.id(), ex.toString());
            return false;
        }
    }
}
