/*
 * Calls four static methods of Re:Magic's MagicApi by reflection, looking them up lazily on the
 * first call to any public method here. Each public method runs look() and then does nothing when
 * its handle is null, except spendFlow, which then reports success. A failed invocation is logged
 * as a warning and handled the same way.
 */
package com.alvevo.gluttony.compat;

import com.alvevo.gluttony.GluttonyMod;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Reflective bridge to Re:Magic's MagicApi. When the mod is absent the calls do
 * nothing, and spending Flow always succeeds.
 */
public final class ReMagicLink {

    /**
     * Set by look(); any handle that could not be resolved stays null.
     */
    private static Method eaten;
    private static Method uneaten;
    private static Method maxFlow;
    private static Method spendFlow;
    /**
     * Set before the lookup, so a failed lookup is never retried.
     */
    private static boolean looked;

    private ReMagicLink() {}

    /** Have Re:Magic give back the magic taken from this victim. */
    public static void uneat(ServerPlayer glutton, String victim) {
        look();
        if (uneaten == null) {
            return;
        }
        try {
            uneaten.invoke(null, glutton, victim);
        } catch (ReflectiveOperationException | LinkageError e) {
            GluttonyMod.LOGGER.warn("[Gluttony] Re:Magic could not give back the eaten magic: {}", e.toString());
        }
    }

    /** Have Re:Magic take the victim's magic for the glutton. */
    public static void ate(ServerPlayer glutton, LivingEntity victim) {
        look();
        if (eaten == null) {
            return;
        }
        try {
            eaten.invoke(null, glutton, victim);
        } catch (ReflectiveOperationException | LinkageError e) {
            GluttonyMod.LOGGER.warn("[Gluttony] Re:Magic could not take the eaten magic: {}", e.toString());
        }
    }

    public static void maxFlow(ServerPlayer glutton) {
        look();
        if (maxFlow == null) {
            return;
        }
        try {
            maxFlow.invoke(null, glutton);
        } catch (ReflectiveOperationException | LinkageError e) {
            GluttonyMod.LOGGER.warn("[Gluttony] Re:Magic could not max the Flow Method: {}", e.toString());
        }
    }

    /** Spend a technique's Flow cost; false when Re:Magic refuses it. */
    public static boolean spendFlow(ServerPlayer glutton, float cost) {
        look();
        if (spendFlow == null) {
            // Without the API, the cost is not charged and the technique proceeds.
            return true;
        }
        try {
            return (boolean) spendFlow.invoke(null, glutton, cost);
        } catch (ReflectiveOperationException | LinkageError e) {
            GluttonyMod.LOGGER.warn("[Gluttony] Re:Magic could not charge the Flow technique: {}", e.toString());
            // A failed call also lets the technique proceed rather than blocking it.
            return true;
        }
    }

    private static void look() {
        if (looked) {
            return;
        }
        looked = true;
        try {
            // Lookups run in the order eaten, maxFlow, spendFlow, uneaten; if one fails, those
            // before it stay set and the rest stay null.
            Class<?> api = Class.forName("com.alvevo.remagic.api.MagicApi");
            eaten = api.getMethod("eaten", ServerPlayer.class, LivingEntity.class);
            maxFlow = api.getMethod("maxFlow", ServerPlayer.class);
            spendFlow = api.getMethod("spendFlow", ServerPlayer.class, float.class);
            uneaten = api.getMethod("uneaten", ServerPlayer.class, String.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // The mod is absent.
        }
    }
}
