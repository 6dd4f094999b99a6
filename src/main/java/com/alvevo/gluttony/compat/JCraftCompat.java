/*
 * Lets a glutton borrow the Stand or Spec of an eaten entity from JCraft, reaching JCraft only by
 * reflection. The constructor resolves every class, method and registry once. powersOf turns the
 * eaten entity's Stand and Spec types into prefixed ids, and payload stores the Stand skin. use
 * looks the id up in the matching registry, saves the glutton's own type in the static LENT map
 * and swaps the lent one in. tick and forget both end a lending through giveBack, which removes
 * the map entry and restores the saved type; LENT holds one entry per player UUID, so a glutton
 * has at most one lending at a time.
 */
package com.alvevo.gluttony.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * JCraft (JoJo). The glutton gains the eaten one's Stand or Spec, as {@code
 * jojo:stand:<id>} or {@code jojo:spec:<id>}. Everything here is reflection;
 * {@code JComponentPlatformUtils} gives both the Stand and the Spec component, and
 * the registries answer by id. The Stand's skin is taken along with its type; when
 * it cannot be read, the default skin is used. A lent Stand is summoned, and is
 * desummoned when the lending runs out.
 */
public final class JCraftCompat implements PowerAdapter {

    public static final String PREFIX = "jojo:";

    /**
     * Handles resolved once by the constructor. standComp, specComp, isNone and summon are static
     * and are invoked with a null receiver, registrarGet is invoked on standRegistry or
     * specRegistry, and the rest are invoked on the components and types those return.
     */
    private final Method standComp;
    private final Method specComp;
    private final Method getType;
    private final Method getSkin;
    private final Method setTypeAndSkin;
    private final Method getStand;
    private final Method isNone;
    private final Method typeId;
    private final Method summon;
    private final Method desummon;
    private final Method specGetType;
    private final Method specSetType;
    private final Method specTypeId;
    private final Method registrarGet;
    private final Object standRegistry;
    private final Object specRegistry;

    /**
     * Any class, method or field that cannot be found makes construction throw, so an instance
     * exists only when every handle below resolved.
     */
    public JCraftCompat() throws ReflectiveOperationException {
        Class<?> platform = Class.forName("net.arna.jcraft.platform.JComponentPlatformUtils");
        this.standComp = platform.getMethod("getStandComponent", LivingEntity.class);
        this.specComp = platform.getMethod("getSpecData", LivingEntity.class);
        Class<?> sc = Class.forName("net.arna.jcraft.api.component.living.CommonStandComponent");
        Class<?> standType = Class.forName("net.arna.jcraft.api.stand.StandType");
        this.getType = sc.getMethod("getType");
        this.getSkin = sc.getMethod("getSkin");
        this.setTypeAndSkin = sc.getMethod("setTypeAndSkin", standType, int.class, boolean.class);
        this.getStand = sc.getMethod("getStand");
        this.isNone = Class.forName("net.arna.jcraft.api.stand.StandTypeUtil").getMethod("isNone", standType);
        this.typeId = standType.getMethod("getId");
        this.summon = Class.forName("net.arna.jcraft.JCraft").getMethod("summon", Level.class, LivingEntity.class);
        this.desummon = Class.forName("net.arna.jcraft.api.stand.StandEntity").getMethod("desummon");
        Class<?> spc = Class.forName("net.arna.jcraft.api.component.player.CommonSpecComponent");
        Class<?> specType = Class.forName("net.arna.jcraft.api.spec.SpecType");
        this.specGetType = spc.getMethod("getType");
        this.specSetType = spc.getMethod("setType", specType);
        this.specTypeId = specType.getMethod("getId");
        Class<?> registries = Class.forName("net.arna.jcraft.api.JRegistries");
        this.standRegistry = registries.getField("STAND_TYPE_REGISTRY").get(null);
        this.specRegistry = registries.getField("SPEC_TYPE_REGISTRY").get(null);
        this.registrarGet = Class.forName("dev.architectury.registry.registries.Registrar")
                .getMethod("get", ResourceLocation.class);
    }

    @Override
    public String prefix() {
        return PREFIX;
    }

    // An unowned Stand is its NONE type.
    private Object stand(LivingEntity living) throws ReflectiveOperationException {
        // Reflective failures propagate to the caller. A missing component, a null type and the
        // NONE type all come back as null, so callers have a single no-Stand test.
        Object comp = standComp.invoke(null, living);
        if (comp == null) {
            return null;
        }
        Object type = getType.invoke(comp);
        return type != null && !(boolean) isNone.invoke(null, type) ? type : null;
    }

    /**
     * Swallows every failure as null, so in powersOf a Spec that cannot be read still leaves an
     * already found Stand in the list.
     */
    private Object spec(LivingEntity living) {
        try {
            Object comp = specComp.invoke(null, living);
            return comp == null ? null : specGetType.invoke(comp);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        List<String> out = new ArrayList<>();
        try {
            // If reading the Stand throws, the catch below skips the Spec lookup too and the list
            // comes back empty.
            Object type = stand(eaten);
            if (type != null) {
                // The id is whatever getId returns, appended after jojo:stand:; use later strips
                // the same prefix and parses the rest as a ResourceLocation.
                out.add(PREFIX + "stand:" + typeId.invoke(type));
            }
            Object spec = spec(eaten);
            if (spec != null) {
                out.add(PREFIX + "spec:" + specTypeId.invoke(spec));
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return out;
    }

    @Override
    public CompoundTag payload(LivingEntity eaten, String technique) {
        CompoundTag t = new CompoundTag();
        try {
            // Only Stand techniques carry a skin. A Spec or a failed read leaves the tag empty,
            // and use then gets 0 from getInt, the default skin.
            if (technique.startsWith(PREFIX + "stand:")) {
                t.putInt("skin", (int) getSkin.invoke(standComp.invoke(null, eaten)));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Default skin.
        }
        return t;
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power, CompoundTag payload) {
        boolean isStand = technique.startsWith(PREFIX + "stand:");
        // Strips jojo: plus the kind. For example, jojo:spec:a:b has 5 + 5 = 10 characters cut and
        // leaves the id a:b. Anything not starting with jojo:stand: is handled as a Spec.
        String id = technique.substring(PREFIX.length() + (isStand ? "stand:" : "spec:").length());
        // The lending lasts 1200 ticks scaled by power. For example, power 0.5 ends it 600 ticks
        // after the current game time, the same clock tick compares against.
        long until = glutton.level().getGameTime() + Math.round(1200 * power);
        try {
            Own own = LENT.get(glutton.getUUID());
            if (own != null) {
                // A running lending of the other kind blocks this one. One of the same kind is
                // given back first, so the original saved below is the glutton's own type and not
                // an earlier lent one.
                if (own.stand != isStand) {
                    return false;
                }
                giveBack(glutton);
            }
            if (isStand) {
                // An id the registry does not know returns null and the use fizzles before the
                // glutton's component is touched, though a same-kind lending was already given
                // back above.
                Object type = registrarGet.invoke(standRegistry, ResourceLocation.tryParse(id));
                if (type == null) {
                    return false;
                }
                Object comp = standComp.invoke(null, glutton);
                // The owned type and skin are read before anything is replaced, so giveBack can
                // restore them; for a glutton without a Stand this is whatever getType returns,
                // such as the NONE type.
                Object mine = getType.invoke(comp);
                int mySkin = (int) getSkin.invoke(comp);
                // Discard whatever Stand is out so the lent one can be summoned in its place.
                Object out = getStand.invoke(comp);
                if (out instanceof Entity e) {
                    e.discard();
                }
                // A null payload means skin 0; the same false flag is passed when giveBack
                // restores the owned Stand.
                setTypeAndSkin.invoke(comp, type, payload == null ? 0 : payload.getInt("skin"), false);
                // Summoning comes after the type change, so the entity that appears is the lent
                // Stand.
                summon.invoke(null, glutton.level(), glutton);
                // Recorded only after every reflective call above has returned, with the end time
                // that tick checks.
                LENT.put(glutton.getUUID(), new Own(true, mine, mySkin, until));
                return true;
            } else {
                Object type = registrarGet.invoke(specRegistry, ResourceLocation.tryParse(id));
                if (type == null) {
                    return false;
                }
                Object comp = specComp.invoke(null, glutton);
                Object mine = specGetType.invoke(comp);
                specSetType.invoke(comp, type);
                // A Spec has no skin, so 0 is stored and giveBack does not use it for Spec
                // lendings.
                LENT.put(glutton.getUUID(), new Own(false, mine, 0, until));
                return true;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public int cooldown(String technique) {
        // Every technique shares the same 2400-tick cooldown, twice the lending length at power 1.
        return 2400;
    }

    @Override
    public void tick(ServerPlayer glutton, long now) {
        Own own = LENT.get(glutton.getUUID());
        // now must be on the same game-time clock used in use; the lending ends on the first tick
        // at or after until.
        if (own != null && now >= own.until) {
            giveBack(glutton);
        }
    }

    @Override
    public void forget(ServerPlayer glutton) {
        // Ends a lending early, before its time is up; a glutton with no entry is left alone.
        if (LENT.containsKey(glutton.getUUID())) {
            giveBack(glutton);
        }
    }

    // What the glutton owned before the lending, and when the lending ends.
    private record Own(boolean stand, Object type, int skin, long until) {}

    /**
     * Static, so it is shared by all instances of this adapter; keyed by player UUID with one
     * lending per glutton.
     */
    private static final Map<UUID, Own> LENT = new HashMap<>();

    private void giveBack(ServerPlayer glutton) {
        // Removing first means the lending ends even when restoring fails, and a second giveBack
        // for the same glutton returns at once.
        Own own = LENT.remove(glutton.getUUID());
        if (own == null) {
            return;
        }
        try {
            if (own.stand) {
                // Desummon the lent Stand, then give back the Stand and skin they owned.
                Object comp = standComp.invoke(null, glutton);
                // Only a Stand currently out is desummoned; with none out, the saved type is
                // restored directly.
                Object out = getStand.invoke(comp);
                if (out != null) {
                    desummon.invoke(out);
                }
                setTypeAndSkin.invoke(comp, own.type, own.skin, false);
            } else {
                // Spec lendings restore only the type; the saved skin is ignored here.
                specSetType.invoke(specComp.invoke(null, glutton), own.type);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Nothing more can be done; the lending is dropped either way.
        }
    }
}
