// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.client.fx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Screen and world effects. Nothing is drawn here: the one-shots do nothing, and the sustained
 * effects are only kept by key until released.
 */
public final class CoreFx {
    /** The screen settings an effect adds to for the frame. */
    public static final class Settings {
        public float desaturate;
        public float grain;
        public float aberration;
        public float zoomBlur;

        public void addVignette(int rgb, float strength) {}
    }

    /** An effect for one frame: t is its progress, passes the post passes to run. */
    @FunctionalInterface
    public interface Effect {
        void apply(float t, Settings s, List<PostPass> passes);
    }

    private static final Map<String, Effect> SUSTAINED = new HashMap<>();

    private CoreFx() {}

    /**
     * Keeps the effect under its key (replacing the last one) until released; false because post
     * passes never run here, so callers draw for themselves.
     */
    public static boolean sustain(String key, Effect effect) {
        SUSTAINED.put(key, effect);
        return false;
    }

    public static void release(String key) {
        SUSTAINED.remove(key);
    }

    /** Whether an effect is kept under that key. */
    public static boolean sustained(String key) {
        return SUSTAINED.containsKey(key);
    }

    public static void play(int ticks, Effect effect) {}

    public static void aberration(float strength, int ticks) {}

    public static void flash(int rgb, float strength, int ticks) {}

    public static void vignette(int rgb, float strength, int ticks) {}

    public static void burn(int rgb, float strength, int ticks) {}

    public static void bloom(float strength, int ticks) {}

    public static void desaturate(float strength, int ticks) {}

    public static void zoomBlur(float strength, int ticks) {}

    public static void speedLines(float strength, int rgb, int ticks) {}

    public static void impact(int kind, int n, Vec3 at) {}

    public static void basic(int kind, float scale, float a, float b, float c, float d, Vec3 at, int ticks) {}

    public static void shockwave(Vec3 at, float radius, int rgb, float alpha, int ticks) {}

    public static void quake(Vec3 at, float radius, int rgb, float alpha, int ticks) {}

    public static void trail(List<Vec3> points, float width, int rgb, float alpha, int ticks) {}

    public static void trailHeld(String id, List<Vec3> points, float width, int rgb, float alpha) {}

    public static void cloudHeld(String id, Vec3 at, float rx, float ry, float density, int rgb) {}

    public static void refractionAt(String id, Supplier<Vec3> at, float radius, float scale, float strength) {}

    public static void keepInColour(Entity entity) {}

    /** The partial tick of the frame being drawn. */
    public static float partial() {
        return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
    }
}
