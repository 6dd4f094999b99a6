// Stand-in for FastColor (Minecraft): only what the mod calls.
package net.minecraft.util;

/** Packing colours into ints. */
public class FastColor {
    /** 0xAARRGGBB colours. */
    public static class ARGB32 {
        public static int color(int a, int r, int g, int b) {
            return a << 24 | r << 16 | g << 8 | b;
        }

        /** Each channel given as 0..1. */
        public static int colorFromFloat(float a, float r, float g, float b) {
            // Each channel is rounded here; Minecraft floors it, so 0.5 gives 128 here but 127
            // there.
            return color(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
        }
    }
}
