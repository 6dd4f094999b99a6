/*
 * Paints one frame of a tube seen from inside into a W by H ARGB array and lays small
 * character-grid sprites around it, noting each sprite's clipped bounding box. paint first fills
 * every pixel from wall, which turns a pixel's offset from a panned vanishing point into a colour
 * by log-spaced rings, distance bands and a bright band at the wave's depth. It then places each
 * sprite by a perspective rule on its depth and angle and draws it through soul, which writes
 * through box. out and boxes are overwritten by every paint call, so callers read them after paint
 * returns and they hold only the last frame.
 */
package com.alvevo.gluttony.client;

import java.util.Arrays;

/**
 * The painted gullet behind {@link StomachScreen} and {@link GuiseScreen}: the throat seen from
 * inside, its folds creeping down to the dark way into the stomach, a swallowing wave running
 * away from the eye, and the eaten souls hanging on the upper wall. Soul i hangs at depth
 * GulletData.BASE[i] and at angle GulletData.ANG[i] around the throat; its body is the BACK and
 * TOP shape of its kind.
 */
final class GulletArt {
    /**
     * The canvas takes the screen panel's size, so out and boxes share the screens' pixel frame.
     */
    private static final int W = StomachScreen.PW, H = StomachScreen.PH;

    /**
     * ARGB pixels, row-major: pixel (x, y) is out[y * W + x].
     */
    final int[] out = new int[W * H];
    /**
     * One {x0, y0, x1, y1} per soul slot in panel pixels, right and bottom edges outside. A slot
     * with no soul, or one painted off the panel, has x1 <= x0.
     */
    final int[][] boxes = new int[GulletData.ANG.length][4];

    /** Wall at depth z (negative, ahead of the eye) lies REACH / -z pixels from the throat's axis. */
    private static final double REACH = 200;
    /** The throat is an ellipse, this many times wider than it is tall. */
    private static final double SQUASH = 1.3;
    /** A soul at depth z is drawn SIZE / -z panel pixels to one art pixel, at least 1. */
    private static final double SIZE = 4;
    /** The axis sits this low; the camera pans it left by PAN as cam goes from 0 to 1. */
    private static final double AXIS_X = 450, AXIS_Y = 200, PAN = 120;

    /**
     * Paints the whole picture into out and the souls' boxes.
     *
     * @param cam   0 faces the techniques page, 1 the other pages; values between pan
     * @param phase depth of the swallowing wave's crest
     * @param t     the half-tick, for the drift of the folds and the sway of the souls
     * @param kinds one entry per soul: an index into GulletData.KINDS, or -1 when none fits
     * @param lit   the soul drawn glowing, or -1
     */
    void paint(double cam, double phase, int t, int[] kinds, int lit) {
        // The vanishing point's x after the pan: cam 0 gives 450, cam 0.5 gives 390, cam 1 gives
        // 330.
        double vx = AXIS_X - PAN * cam;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Each pixel is sampled at its centre, and the vertical offset is stretched by
                // SQUASH so wall can work in plain circles. At cam 0, pixel (449, 99) gives dx =
                // -0.5 and dy = -100.5 * 1.3 = -130.65.
                out[y * W + x] = wall(x + 0.5 - vx, (y + 0.5 - AXIS_Y) * SQUASH, phase, t);
            }
        }
        for (int i = 0; i < boxes.length; i++) {
            // Clearing first leaves a slot past the end of kinds with {0, 0, 0, 0}, an empty box
            // since x1 <= x0.
            Arrays.fill(boxes[i], 0);
            if (i >= kinds.length) continue;
            // A kind that fits nothing takes the last shape.
            int shape = kinds[i] >= 0 ? kinds[i] : GulletData.BACK.length - 1;
            String[] body = GulletData.BACK[shape];
            // Negating BASE gives a positive distance, so REACH / depth and SIZE / depth shrink as
            // a soul lies deeper: a BASE of -2 gives depth 2.
            double depth = -GulletData.BASE[i];
            // The wave squeezes the throat as it passes a soul, drawing it in toward the axis.
            double squeeze = Math.exp(-Math.pow((phase - GulletData.BASE[i]) / 0.3, 2));
            // At depth 2 the radius is 200 / 2 = 100 px, or 80 px when the crest sits on the soul.
            double r = REACH / depth * (1 - 0.2 * squeeze);
            // Math.rint rounds halves to even: at depth 8 the scale 0.5 rounds to 0, and the floor
            // raises it to 1.
            int s = Math.max(1, (int) Math.rint(SIZE / depth));
            // The width comes from the first row alone, so every row of a body is taken to be as
            // wide as the first.
            int bw = body[0].length() * s, bh = body.length * s;
            // The cosine places the soul across the throat; the box is then centred on that point
            // by taking off half its size.
            int x0 = (int) Math.rint(vx + Math.cos(GulletData.ANG[i]) * r) - bw / 2;
            // Screen y grows downward, so the sine is subtracted. Dividing by SQUASH follows the
            // ellipse, and the slot-dependent phase i * 1.7 keeps the 1.5 px sway of the souls out
            // of step.
            int y0 = (int) Math.rint(AXIS_Y - Math.sin(GulletData.ANG[i]) * r / SQUASH
                    + Math.sin(t * 0.3 + i * 1.7) * 1.5) - bh / 2;
            // Souls are drawn after the wall, so they cover it; a lit value of -1 matches no slot.
            soul(body, GulletData.TOP[shape], x0, y0, s, i == lit);
            // Clipped to the panel: a soul drawn at x0 = -50 with bw = 20 gets {0, .., -30, ..},
            // so x1 < x0 marks it as off the panel.
            boxes[i] = new int[] { Math.max(0, x0), Math.max(0, y0), Math.min(W, x0 + bw), Math.min(H, y0 + bh) };
        }
    }

    /** The wall's colour at an offset from the axis (already unsquashed). */
    private static int wall(double dx, double dy, double phase, int t) {
        double r = Math.hypot(dx, dy);
        // Inside a radius of 14 px every pixel is the mouth colour, whatever the phase or t.
        if (r < 14) return GulletData.MOUTH; // the way down
        // Folds evenly spaced in log-radius read as rings down a tube; t draws them inward.
        double u = Math.log(r) * 5 + t * 0.1;
        // The line takes the first 12% of each fold's width.
        if (u - Math.floor(u) < 0.12) return GulletData.LINE;
        // A shade band every 28 px, capped at the last DEPTH entry; r = 100 gives band 3.
        int shade = Math.min(GulletData.DEPTH.length - 1, (int) (r / 28));
        // The crest of the wave is two shades lighter.
        if (Math.abs(-REACH / r - phase) < 0.1) shade = Math.min(GulletData.DEPTH.length - 1, shade + 2);
        return GulletData.DEPTH[shade];
    }

    /** One soul: an outline, the shaded body, then the overlay centred on the body's top row. */
    private void soul(String[] body, String[] top, int x0, int y0, int s, boolean lit) {
        // The outline pass paints every body cell 1 px larger on each side; the body pass that
        // follows covers all but a 1 px rim, so the two passes must stay in this order.
        for (int j = 0; j < body.length; j++) {
            for (int i = 0; i < body[j].length(); i++) {
                if (body[j].charAt(i) != '.') {
                    box(x0 + i * s - 1, y0 + j * s - 1, x0 + (i + 1) * s + 1, y0 + (j + 1) * s + 1,
                            lit ? GulletData.GLOW[1] : GulletData.LINE);
                }
            }
        }
        for (int j = 0; j < body.length; j++) {
            for (int i = 0; i < body[j].length(); i++) {
                char c = body[j].charAt(i);
                if (c == '.') continue;
                // Shades 1-5 run dark to pale; a lit soul takes them from the glow ramp.
                int d = c - '1';
                box(x0 + i * s, y0 + j * s, x0 + (i + 1) * s, y0 + (j + 1) * s,
                        lit ? GulletData.GLOW[d * 3 / 5] : GulletData.GH[d]);
            }
        }
        // a and b are the first and last filled columns of the top row; the scans need that row to
        // hold at least one cell other than '.'.
        int a = 0, b = body[0].length() - 1;
        while (body[0].charAt(a) == '.') a++;
        while (body[0].charAt(b) == '.') b--;
        // Centres the overlay on columns a to b. With a = 2, b = 7, s = 2 and a top 4 wide: tx =
        // x0 + (20 - 8) / 2 = x0 + 6, so the overlay spans x0 + 6 to x0 + 14, centred on x0 + 10
        // like the filled cells.
        int tx = x0 + ((a + b + 1) * s - top[0].length() * s) / 2;
        for (int j = 0; j < top.length; j++) {
            for (int i = 0; i < top[j].length(); i++) {
                // Letters pick colours; any other character yields 0, which is skipped, so it
                // shows whatever lies beneath.
                int c = switch (top[j].charAt(i)) {
                    case 'a' -> GulletData.GH[4];
                    case 's' -> GulletData.GH[3];
                    case 'h' -> GulletData.GH[2];
                    case 'd' -> GulletData.MOUTH;
                    case 'b' -> GulletData.BLOOD;
                    case 'l' -> GulletData.LINE;
                    default -> 0;
                };
                if (c != 0) box(tx + i * s, y0 + j * s, tx + (i + 1) * s, y0 + (j + 1) * s, c);
            }
        }
    }

    /**
     * Half-open range, clipped to the canvas.
     */
    private void box(int x0, int y0, int x1, int y1, int c) {
        // Both ranges are clipped to the canvas, so a box wholly off the canvas, or one with x1 <=
        // x0, writes nothing.
        for (int y = Math.max(0, y0); y < Math.min(H, y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(W, x1); x++) out[y * W + x] = c;
        }
    }
}
