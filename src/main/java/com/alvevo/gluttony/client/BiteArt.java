package com.alvevo.gluttony.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pixel art of the bar's jaws: a row of teeth on shaded gums with flesh behind. The
 * bottom teeth are built from the tips of the top teeth, so the two rows always mesh.
 */
final class BiteArt {
    final int w;
    final int h;
    /**
     * ARGB pixels, row-major: pixel (x, y) is out[y * w + x].
     */
    final int[] out;

    private final double[][] top; // { x, width, lean }
    private final double[][] bottom;

    BiteArt(int w, int h) {
        this.w = w;
        this.h = h;
        out = new int[w * h];
        List<double[]> row = new ArrayList<>();
        // Teeth start off the left edge and run past the right. Gaps teethRow leaves are dropped:
        // each tooth starts where the last ended.
        double x = -24;
        for (int[] t : teethRow(-8, w * 2, 21)) {
            if (x > w + 30) break;
            row.add(new double[] { x, t[0], t[1] });
            x += t[0];
        }
        top = row.toArray(new double[0][]);
        // One fewer bottom tooth. At least one top tooth is needed or this size goes negative.
        bottom = new double[top.length - 1][];
        for (int i = 0; i < bottom.length; i++) {
            double a = tip(top[i]), b = tip(top[i + 1]);
            // Each bottom tooth spans the tips of two neighbouring top teeth. Its lean puts its
            // own tip on top[i+1]'s left edge. Worked: tops {0,16,0} and {16,26,2} have tips 8 and
            // 31, giving {8, 23, -3.5} with its tip at 16.
            bottom[i] = new double[] { a, b - a, top[i + 1][0] - (a + b) / 2 };
        }
    }

    /**
     * The same point where tooth() draws its last pixel.
     */
    private static double tip(double[] t) {
        return t[0] + t[1] / 2 + t[2];
    }

    // Pixel scale, gum band and bite-line height.
    private static final int S = 2;
    private static final int BAND = 7;
    private static final int H = 20;
    private static final int LINE = 0xFF1E060C;
    private static final int[] GUM = { 0xFF4A0E1A, 0xFF6E1826, 0xFF8E2632 };
    private static final int[] BONE = { 0xFF9C907C, 0xFFD2C8B0, 0xFFECE5D3 };
    // Flesh layers behind the gums, nearest first.
    private static final int[] FLESH = { GulletData.DEPTH[6], GulletData.DEPTH[5],
            GulletData.DEPTH[4], GulletData.DEPTH[3], GulletData.DEPTH[2] };

    /**
     * Deterministic value in [0,1): equal inputs always give equal output, so the art is stable
     * between paints.
     */
    static double hash(double i, double salt) {
        double v = Math.sin(i * 12.9898 + salt * 78.233) * 43758.5453;
        return v - Math.floor(v);
    }

    /**
     * One jaw's teeth as { width, lean } pairs: mostly narrow teeth, with every sixth and
     * some random ones wide and possibly leaning.
     */
    private static List<int[]> teethRow(int x0, int x1, int seed) {
        List<int[]> out = new ArrayList<>();
        int x = x0 + 2 * S;
        for (int i = 0; ; i++) {
            // Every sixth tooth (i = 4, 10, 16...) and about 22% of the rest are wide: 26 px
            // against 16 or 20. Only wide teeth lean, by -2, 0 or 2 px.
            boolean big = hash(i, seed) > 0.78 || i % 6 == 4;
            int tw = (big ? 13 : 8 + (hash(i, seed + 1) > 0.6 ? 2 : 0)) * S;
            if (x + tw > x1 - 2 * S) break;
            out.add(new int[] { tw, big ? (int) Math.rint((hash(i, seed + 3) - 0.5) * 2.4) * S : 0 });
            // most teeth touch; some leave a one-unit gap
            x += tw + (hash(i, seed + 4) > 0.7 ? S : 0);
        }
        return out;
    }

    /** Arch profile at normalized x: 0 in the middle, 1 at the edges. */
    private static double curve(double x) {
        return (x * 2 - 1) * (x * 2 - 1);
    }

    private void px(int x, int y, int c) {
        // Pixels off the canvas are dropped silently.
        if (x >= 0 && x < w && y >= 0 && y < h) out[y * w + x] = c;
    }

    /**
     * Half-open range, clipped to the canvas.
     */
    private void box(int x0, int y0, int x1, int y1, int c) {
        for (int y = Math.max(0, y0); y < Math.min(h, y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(w, x1); x++) out[y * w + x] = c;
        }
    }

    /** Paints both jaws into out, parted by gap. */
    void paint(double gap) {
        Arrays.fill(out, 0);
        double half = h / 2.0;
        // The arch deepens as the jaws part, up to a cap.
        double o = Math.max(10.0, half * gap); // the mouth never fully shuts
        // Worked, h = 100: arch stays 0 while o ≤ 10. It reaches its 4 px cap once o hits 27.5, at
        // gap 0.55.
        double arch = h * 0.04 * Math.min(1, Math.max(0, (o - 10.0) / (half * 0.35)));
        int yt = (int) Math.rint(half - o);
        // The jaws sit symmetrically about the middle row.
        int yb = yt + (int) Math.rint(2 * o);
        if (yb - yt <= H) box(0, yt, w, yb, LINE); // bite line while the jaws are close
        jaw(yt, 1, top, arch);    // top jaw, teeth pointing down
        jaw(yb, -1, bottom, arch); // bottom jaw, teeth pointing up
    }

    /** One jaw along the horizontal at y0, teeth pointing in direction d. */
    private void jaw(int y0, int d, double[][] row, double arch) {
        // gum band + flesh behind it, per x column
        for (int x = 0; x < w; x++) {
            // The gum edge sits BAND*S (14 px) behind the tooth line. curve shifts it up to arch
            // px toward the teeth at the sides, so the middle sits back.
            int edge = y0 - d * BAND * S + d * (int) Math.rint(curve(x / (double) w) * arch);
            int bump = 0; // gums swell behind each tooth
            for (double[] t : row) {
                if (t[0] <= x && x < t[0] + t[1]) {
                    double u = (x - t[0] + 0.5) / t[1] * 2 - 1;
                    // bump peaks at 2*S (4 px) under a tooth's centre and is zero at its sides.
                    bump = (int) Math.rint((1 - u * u) * 2 * S);
                }
            }
            int depth = BAND * S + bump; // gum band, swollen behind teeth
            for (int j = 0; j < depth + 2; j++) {
                // From the flesh side: two lightest rows, then the mid shade, then the four
                // darkest, then a two-row outline.
                px(x, edge + d * j, j >= depth ? LINE : j < 2 ? GUM[2] : j < depth - 4 ? GUM[1] : GUM[0]);
            }
            // Flesh layers behind the gum, each band thicker than the last, with
            // irregular steps in their edges.
            int y = edge - d;
            for (int k = 0; y >= 0 && y < h; k++) {
                // Band k is about 6 + 2k rows. Hashes of x/5 and x/7 add ±1 steps in blocks of
                // columns, salted by d so the jaws differ.
                int step = 6 + 2 * k
                        + (hash(Math.floorDiv(x, 5) + k * 31, d + 30) > 0.82 ? 1 : 0)
                        - (hash(Math.floorDiv(x, 7) + k * 17, d + 31) > 0.9 ? 1 : 0);
                for (int n = 0; n < step && y >= 0 && y < h; n++, y -= d) {
                    px(x, y, FLESH[Math.min(k, FLESH.length - 1)]);
                }
            }
        }
        // teeth last, so enamel sits on top of the gum band
        for (double[] t : row) {
            // Clamped so curve() is read within 0..1 for teeth hanging off the edges.
            int cx = Math.min(w - 1, Math.max(0, (int) Math.rint(t[0] + t[1] / 2)));
            // The root sits one S inside the tooth line and follows the same arch.
            int base = y0 - d * S + d * (int) Math.rint(curve(cx / (double) w) * arch);
            tooth(t[0], base, d, t[1], 22, t[2]);
        }
    }

    /** One tooth tapering from (x,base) to its tip: lit face left, shadow right. */
    private void tooth(double x, int base, int d, double width, int height, double lean) {
        for (int j = 0; j < height; j++) {
            double t = j / (double) height;
            double center = x + width / 2 + lean * t;
            // Half-width narrows linearly to 0 while the centre drifts by lean.
            double hw = width / 2 * (1 - t);
            int left = (int) Math.rint(center - hw);
            int right = (int) Math.rint(center + hw);
            int y = base + d * j;
            if (right - left < 1) { // the tip: one pixel
                px(left, y, LINE);
                continue;
            }
            box(left, y, right, y + 1, LINE);
            // Teeth under three pixels wide stay outline only. The root row (j = 0) is a shade
            // darker.
            if (right - left > 2) {
                int centerPx = (int) Math.rint(center);
                box(left + 1, y, centerPx, y + 1, j > 0 ? BONE[2] : BONE[1]);
                box(centerPx, y, right - 1, y + 1, j > 0 ? BONE[1] : BONE[0]);
            }
        }
        px((int) Math.rint(x + width / 2 + lean), base + d * height, LINE); // tip
    }
}
