package com.alvevo.gluttony.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Eyelids closing over the screen instead of a brightness fade. One arc closes, holds,
 * and opens; {@code onShut} fires once the lids are fully together.
 */
final class Blink {
    private Blink() {}

    private static final int CLOSE = 1;
    private static final int HOLD = 2;
    /**
     * The whole arc is 5 ticks: 1 closing, 2 shut, 2 opening.
     */
    private static final int OPEN = 2;
    private static int start = -1000;
    private static Runnable onShut;
    private static boolean black;
    /**
     * Ticks of solid black after black().
     */
    private static final int BLACK = 4;

    static void black(Runnable whenDark) {
        // Fires any pending shut first. whenDark runs at once instead of waiting for tick.
        if (onShut != null) onShut.run();
        onShut = null;
        black = true;
        start = ClientState.clock;
        whenDark.run();
    }

    /** Close the eyes now, fire whenShut at the darkest instant. */
    static void start(Runnable whenShut) {
        black = false;
        if (onShut != null) onShut.run(); // never drop a pending shut
        start = ClientState.clock;
        onShut = whenShut;
    }

    static void tick() {
        // Fires on the first tick once CLOSE has passed, with the lids fully shut. It is cleared
        // before running so a callback calling start() or black() neither re-fires itself nor
        // loses the new callback.
        if (onShut != null && ClientState.clock - start >= CLOSE) {
            Runnable r = onShut;
            onShut = null;
            r.run();
        }
    }

    /** 0 open, 1 shut, at time t. */
    private static float shut(float partial) {
        float t = ClientState.clock - start + partial;
        if (t < 0 || t > CLOSE + HOLD + OPEN) return 0;
        if (t < CLOSE) {
            float x = t / CLOSE; // close eased in
            return x * x;
        }
        if (t < CLOSE + HOLD) return 1;
        float x = (t - CLOSE - HOLD) / OPEN; // open eased out
        // Worked: t = 4 gives x = 0.5 and 0.25.
        return (1 - x) * (1 - x);
    }

    static void render(GuiGraphics g, int w, int h, float partial) {
        if (black) {
            // Black mode skips the lids. After BLACK ticks nothing is drawn until start() resets
            // it.
            if (ClientState.clock - start < BLACK) Style.rect(g, 0, 0, w, h, 0xFF000000);
            return;
        }
        float s = shut(partial);
        if (s <= 0) return;
        float meet = h * 0.6f; // where the lids come together at shut
        float upper = meet * s;
        float lower = h - (h - meet) * s;
        // Worked, h = 200, s = 0.5: the lids meet at 120, the upper edge is at 60, the lower at
        // 160, and the bow is 14.
        float arch = h * 0.14f * (1 - s); // lids bow toward each other, then flatten shut
        int n = 40;
        float seg = (float) w / n;
        int skin = Style.mix(0xFF0A0606, 0xFF2A0C0A, s * s); // lid shade shifts as it shuts
        int lash = 0xFF050303;
        // The lid colour with zero alpha, for gradients that fade out.
        int crease = skin & 0xFFFFFF;
        for (int i = 0; i < n; i++) {
            float x0 = i * seg, x1 = x0 + seg;
            // Bow of the lid edge at each end of the segment, greatest mid-screen.
            float u = curve(x0 / w) * arch, d = curve(x1 / w) * arch;
            // Upper lid hangs DOWN from the top; above its leading edge is background,
            // so we need nothing above it.
            Style.quad(g, x0, -2, x0, upper - u, x1, upper - d, x1, -2, skin, skin, skin, skin);
            Style.quad(g, x0, upper - u - 3, x0, upper - u + 1,
                    x1, upper - d + 1, x1, upper - d - 3, lash, lash, lash, lash);
            // lash & 0xA0FFFFFF leaves the lash at alpha 0xA0, fading to a transparent crease 8 px
            // below.
            Style.quad(g, x0, upper - u + 1, x0, upper - u + 9, x1, upper - d + 9, x1, upper - d + 1,
                    lash & 0xA0FFFFFF, crease, crease, lash & 0xA0FFFFFF);
            // Lower lid rises from the BOTTOM; below its leading edge is background. Its
            // bottom must cover the screen, and its top dips so the lids meet at an eye
            // rather than a rectangle.
            float su = lower + u * 0.4f, sd = lower + d * 0.4f;
            Style.quad(g, x0, su, x0, h + 2, x1, h + 2, x1, sd, skin, skin, skin, skin);
            Style.quad(g, x0, su - 4, x0, su, x1, sd, x1, sd - 4, crease, skin, skin, crease);
        }
        if (s >= 0.999f) Style.rect(g, 0, 0, w, h, skin); // shut means shut
        g.flush();
    }

    /** A lid's curve weight at normalized x: bowed out at the middle, flat at the edges. */
    private static float curve(float t) {
        float c = Mth.abs(t * 2 - 1);
        return 1 - c * c;
    }

    static void clear() {
        // A pending callback still runs so its caller isn't left waiting. start = -1000 makes
        // shut() return 0.
        if (onShut != null) onShut.run();
        onShut = null;
        start = -1000;
    }
}
