// Stand-in for Mth (Minecraft): only what the mod calls.
package net.minecraft.util;

/** Plain maths helpers. */
public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = PI * 2;
    public static final float DEG_TO_RAD = PI / 180;
    public static final float RAD_TO_DEG = 180 / PI;

    public static float sin(float a) {
        // Exact here; Minecraft reads sin and cos from a lookup table, so its values differ
        // slightly.
        return (float) Math.sin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static float sqrt(float v) {
        return (float) Math.sqrt(v);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float lerp(float delta, float from, float to) {
        return from + delta * (to - from);
    }

    public static double lerp(double delta, double from, double to) {
        return from + delta * (to - from);
    }

    /** Degrees folded into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360;
        if (d >= 180) d -= 360;
        if (d < -180) d += 360;
        return d;
    }

    /** Lerps between two angles in degrees along the shorter way round. */
    public static float rotLerp(float delta, float from, float to) {
        return from + delta * wrapDegrees(to - from);
    }

    public static double length(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static float nextFloat(RandomSource random, float min, float max) {
        return min >= max ? min : random.nextFloat() * (max - min) + min;
    }
}
