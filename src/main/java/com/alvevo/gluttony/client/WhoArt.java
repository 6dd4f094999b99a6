/*
 * Software-renders each frame into the ARGB buffer out, which the caller reads after paint. The
 * constructor fades the given memory frames, then fills two per-pixel tables once: still, the
 * floor and tube wall, and light, a fog level. paint copies still, draws the arch pairs from far
 * to near, then applies the fog mask, then draws the shards and chips over it so they stay
 * unfogged. Memory frames must hold at least MW*MH RGB values, because shard sampling clamps to
 * row 89 and column 159.
 */
package com.alvevo.gluttony.client;

import java.util.List;

/**
 * Software-rasterised backdrop for {@link WhoScreen}: arches receding into a
 * pale fog over a tiled floor, with captured memories flying in as glass
 * shards and small chips that disappear as the time runs out.
 */
final class WhoArt {

    /**
     * Size of each memory frame; shard maps its bounding box onto this grid.
     */
    static final int MW = 160;
    static final int MH = 90;

    private static final int FOG = 0xFCFAFF;
    private static final int NEAR = 0x6E66E8;
    private static final int MID = 0x9C8EF4;
    private static final int FAR = 0xC6BCFA;
    private static final int B_NEAR = 0xA2A4F9;
    private static final int B_FAR = 0xD0D2FC;
    private static final int CYAN = 0x7EE4F8;
    private static final int GLASS = 0xDBF6FE;
    private static final int SNOW = 0xF3FEFF;
    private static final int RIM = 0xE8ECFF;
    private static final int LINE = 0x4A40A4;
    /**
     * paintStill picks index 0 to 2 by distance from the tube axis, then adds one on every third
     * depth band, capped at 3.
     */
    private static final int[] FLOOR = {0xFCF4FE, 0xF0E6F9, 0xDFDCFC, 0xCBC6FA};

    // The arches, in scene units.
    private static final double TUBE = 14.0, RC = 14.84, AXIS = 4.8999999999999995;
    /**
     * EYE is the eye height above the floor, so a downward ray meets the floor at depth -EYE / ay.
     */
    private static final double GAP = 7.0, RUN = 8.68, RUN_B = 13.299999999999999, EYE = 4.2;
    private static final double Z0 = 16.0, SPEED = 1.2, STEP = 10.5;
    /**
     * arc builds SEGMENTS + 1 cross sections and fills SEGMENTS quads between them.
     */
    private static final int SEGMENTS = 64;

    /**
     * The shards: centre x and y on a 640x360 layout, the time left at which
     * each one lands, then the offsets of its corners.
     */
    private static final double[][] SHARDS = {
            {118, 92, 0.86, -74, -38, 8, -52, 66, -14, 30, 44, -52, 30},
            {512, 78, 0.70, -58, -22, 22, -46, 70, 8, 4, 34, -40, 26},
            {556, 226, 0.52, -46, -50, 42, -28, 54, 34, -14, 56, -60, 2},
            {92, 244, 0.36, -50, -26, 28, -40, 58, 22, -22, 48},
            {232, 304, 0.22, -52, -18, 6, -30, 50, 2, 12, 26, -36, 18},
            {420, 302, 0.60, -30, -34, 44, -12, 26, 28, -42, 10},
            {320, 44, 0.42, -44, -20, 36, -26, 24, 22, -20, 14},
    };

    /**
     * Each row holds x and y on the 640x360 layout, a size, and a time-left mark; the chip is
     * drawn while left is at least the mark minus 0.1.
     */
    private static final double[][] CHIPS = {
            {196, 60, 9, 0.80}, {214, 78, 5, 0.30}, {448, 128, 7, 0.50},
            {472, 168, 4, 0.20}, {150, 178, 6, 0.65}, {170, 330, 5, 0.40},
            {498, 288, 8, 0.75}, {366, 330, 4, 0.15}, {60, 150, 5, 0.55},
            {602, 142, 6, 0.35}, {262, 38, 4, 0.90}, {392, 66, 5, 0.10},
    };

    final int w, h;
    /** What this frame is: the background under whatever is moving in it. */
    final int[] out;
    /**
     * The static background, computed once and copied into out at the start of every paint.
     */
    private final int[] still;
    /**
     * Fog level per pixel from 0 to 5: 5 leaves the pixel alone, lower values blend it toward FOG,
     * and 0 gives pure FOG.
     */
    private final byte[] light;
    /**
     * focal is pixels per scene unit at depth 1; viewY is the horizon row, 6 px below the centre.
     */
    private final double focal, viewY, cx, cy;
    private final int[][] memories;

    /**
     * All buffers are sized from width and height, so a new size needs a new instance; an empty
     * frame list leaves shards filled with plain GLASS.
     */
    WhoArt(int width, int height, List<int[]> frames) {
        w = width;
        h = height;
        out = new int[w * h];
        still = new int[w * h];
        light = new byte[w * h];
        cx = w / 2;
        cy = h / 2;
        // For 640x360 the max is 1, so focal = 250 * 16 / 14.84 ≈ 269.5.
        focal = 250 * Math.max(h / 360.0, w / 640.0) * Z0 / RC;
        viewY = cy + 6.0;

        memories = new int[frames.size()][];
        for (int i = 0; i < memories.length; i++) memories[i] = fade(frames.get(i));
        paintStill();
    }

    /** Posterised and tinted toward the fog by its brightness. */
    private static int[] fade(int[] rgb) {
        int[] r = new int[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            int c = 0;
            // Each channel is snapped to the centre of its 32-wide band, e.g. 200 → 6 * 32 + 16 =
            // 208; the alpha byte is dropped.
            for (int s = 0; s <= 16; s += 8)
                c |= Math.min(255, (rgb[i] >> s & 255) / 32 * 32 + 16) << s;
            double lum = ((c >> 16 & 255) * 0.30 + (c >> 8 & 255) * 0.59 + (c & 255) * 0.11) / 255;
            // The tint runs from a fixed dark tone for dark pixels to FOG for bright ones and
            // takes 38% of the result.
            r[i] = mix(c, mix(0x3C308C, FOG, lum), 0.38);
        }
        return r;
    }

    // Background: the floor and the tube wall, plus the fog mask toward the edges.

    private void paintStill() {
        // Fog radii scale with height, never below 0.8 of the 360-pixel layout.
        double ls = Math.max(0.8, h / 360.0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                // Horizontal distance is divided by 1.45, so the clear area is wider than it is
                // tall.
                double q = Math.hypot((x + 0.5 - cx) / 1.45, y + 0.5 - cy);
                // Level 0 lies within 46*ls of the centre and 5 beyond 86*ls; at ls = 1 and q =
                // 66, (20 / 40) * 5 = 2.5, which rint rounds to 2.
                light[i] = (byte) Math.max(0, Math.min(5,
                        Math.rint((q - 46 * ls) / (40 * ls) * 5)));

                double ax = (x + 0.5 - cx) / focal, ay = (viewY - y - 0.5) / focal;
                // This solves (ax z)² + (ay z + b)² = RC² for depth z. b is EYE - AXIS and
                // 220.2256 is 14.84², so the wall is a cylinder of radius RC around the axis.
                double b = -0.6999999999999993, qa = ax * ax + ay * ay, qb = 2 * ay * b, qc = b * b - 220.2256;
                // The larger root is the far wall; the discriminant is clamped at 0, and 1e-9
                // keeps the centre ray, where qa is 0, from dividing by zero.
                double z = (-qb + Math.sqrt(Math.max(0, qb * qb - 4 * qa * qc))) / (2 * qa + 1e-9);

                // Rays below the horizon that reach the floor before the wall take the floor's
                // depth instead.
                if (ay < 0 && -EYE / ay <= z) {
                    z = -EYE / ay;
                    double k = Math.abs(ax * z) / TUBE;
                    int c = k > .8 ? 2 : k > .45 ? 1 : 0;
                    if ((int) (z * 0.8 + 3 * Math.sin(z * 0.6)) % 3 == 0) c = Math.min(3, c + 1);
                    // The floor steps toward fog in 5 levels over 50 units of depth past 16.
                    still[i] = opaque(steps(FLOOR[c], FOG, (z - 16) / 50, 5));
                } else {
                    double v = EYE + ay * z - AXIS;
                    // u runs around the tube and s along it; u + s and u - s form two diagonal
                    // families of lines, and e is the distance to the nearer line.
                    double u = Math.atan2(v, ax * z) * RC / 1.9;
                    double s = z / 4.4;
                    double e = Math.min(Math.abs(frac(u + s) - .5), Math.abs(frac(u - s) - .5));
                    // Pixels near a line are CYAN, far ones SNOW, and the rest GLASS.
                    int c = e < 0.085 ? CYAN : e > 0.3 ? SNOW : GLASS;
                    still[i] = opaque(steps(c, FOG, (z - TUBE) / 44.0 * SPEED + .1, 6));
                }
            }
        }
    }

    /** Paints one frame over the still background. */
    void paint(double secs, double left) {
        System.arraycopy(still, 0, out, 0, out.length);

        // The arches march toward the viewer; of each pair the farther is drawn first.
        double off = frac(secs * SPEED / STEP) * STEP;
        for (int k = 16; k >= -4; k--) {
            // As off grows, set A recedes and set B approaches; k counts down so farther pairs are
            // painted first and nearer ones cover them.
            double za = 21.0 + STEP * k + off, zb = 23.0 + STEP * k - off;
            if (za > zb) { arcA(za); arcB(zb); } else { arcB(zb); arcA(za); }
        }
        // Fog is applied after the arches so it also covers them near the edges.
        for (int i = 0; i < out.length; i++)
            if (light[i] < 5) out[i] = opaque(mix(FOG, out[i], light[i] / 5.0));

        for (int n = 0; n < SHARDS.length; n++) shard(n, secs, left);

        // Small glass chips, each gone once the time left falls below its mark.
        double sx = w / 640.0, sy = h / 360.0;
        for (int n = 0; n < CHIPS.length; n++) {
            double[] c = CHIPS[n];
            if (left < c[3] - 0.1) continue;
            // Each chip bobs up to 4 px, out of phase with its neighbours by its index.
            double x = Math.rint(c[0] * sx), y = Math.rint(c[1] * sy + Math.sin(secs * 0.7 + n) * 4), r = c[2];
            // Vertices: lower left, top, then right, each offset by a fraction of the size.
            double[] p = {x - r, y + Math.floor(r / 3), x + Math.floor(r / 3), y - r, x + r, y + Math.floor(r / 2)};
            triangle(p[0], p[1], p[2], p[3], p[4], p[5], n % 3 == 0 ? FAR : GLASS);
            for (int e = 0; e < 3; e++)
                line(p[e * 2], p[e * 2 + 1], p[(e + 1) % 3 * 2], p[(e + 1) % 3 * 2 + 1], LINE);
            line(p[0], p[1] + 1, p[2], p[3] + 1, SNOW);
        }
    }

    // One memory shard, drifting toward the centre and dissolving as it lands.

    private void shard(int n, double secs, double left) {
        double[] s = SHARDS[n];
        // 0 until the time left nears the shard's mark, 1 once it has landed.
        double t = Math.min(1.0, Math.max(0, (s[2] + 0.16 - left) / 0.16));
        // A shard that has landed is no longer drawn.
        if (t >= 1) return;
        double sx = w / 640.0, sy = h / 360.0;
        // It shrinks to 40% as it lands, and small screens shrink it further, but never above 1.
        double scale = (1.0 - 0.60 * t) * Math.min(1.0, Math.min(sx, sy) * 1.1);
        double x = s[0] * sx, y = s[1] * sy;
        // Toward the centre, wandering a little.
        x += (cx - x) * 0.55 * t + Math.sin(secs * 0.5 + n * 2.1) * 3.0;
        y += (cy - y) * 0.55 * t + Math.cos(secs * 0.4 + n * 1.3) * 3.0;
        // Entries after the first three are corner offsets, so 13 values give 5 corners and 11
        // give 4.
        int count = (s.length - 3) / 2;
        double[] p = new double[count * 2];
        double x0 = 1e9, y0 = 1e9, x1 = -1e9, y1 = -1e9;
        for (int i = 0; i < count; i++) {
            p[i * 2] = Math.rint(x + s[3 + i * 2] * scale);
            p[i * 2 + 1] = Math.rint(y + s[4 + i * 2] * scale);
            x0 = Math.min(x0, p[i * 2]);
            y0 = Math.min(y0, p[i * 2 + 1]);
            x1 = Math.max(x1, p[i * 2]);
            y1 = Math.max(y1, p[i * 2 + 1]);
        }
        // Snapping t to quarters makes the fade move in four visible steps.
        double k = Math.rint(t * 4) / 4;
        // Edge and shadow colours, fading toward the fog as the shard lands.
        int rim = mix(LINE, FOG, k);
        int body = mix(MID, FOG, k);
        // The shadow repeats the edges 1 and 2 px down and right, before the fill covers its inner
        // part.
        for (int i = 1; i < count; i++)
            for (int d = 1; d <= 2; d++)
                line(p[i * 2] + d, p[i * 2 + 1] + d, p[((i + 1) % count) * 2] + d, p[((i + 1) % count) * 2 + 1] + d, body);

        // The memory under the glass, scaled to fit the shard.
        int bx = (int) x0 - 3, by = (int) y0 - 3, bw = (int) x1 + 4 - bx, bh = (int) y1 + 4 - by;
        // Boxes larger than 160x90 are scaled down to fit; smaller ones sample at one pixel per
        // pixel.
        double zoom = Math.min(1.0, Math.min(160.0 / bw, 90.0 / bh));
        // Shards reuse memories cyclically: with 3 memories, shard 4 shows memory 1.
        int[] pic = memories.length == 0 ? null : memories[n % memories.length];
        for (int py = Math.max(0, (int) y0); py <= Math.min(h - 1, (int) y1); py++)
            for (int px = Math.max(0, (int) x0); px <= Math.min(w - 1, (int) x1); px++)
                if (inside(p, px + .5, py + .5)) {
                    int i = px - bx, j = py - by;
                    int c = pic == null ? GLASS
                            : pic[clamp((int) (45 + (j - bh / 2.0) * zoom), 89) * MW + clamp((int) (80 + (i - bw / 2.0) * zoom), 159)];
                    if (k > 0) c = mix(c, FOG, k * .85);
                    // a is constant along a diagonal, so the ranges [0,5) and [9,11) give two
                    // glint stripes brightened 28% toward SNOW.
                    int a = i - (bh - j) / 2 - bw / 5;
                    if (a >= 0 && a < 5 || a >= 9 && a < 11) c = mix(c, SNOW, .28);
                    out[py * w + px] = opaque(c);
                }
        for (int i = 0; i < count; i++)
            line(p[i * 2], p[i * 2 + 1], p[((i + 1) % count) * 2], p[((i + 1) % count) * 2 + 1], rim);
        // The last edge and the first edge get a one-pixel highlight.
        line(p[(count - 1) * 2] + 1, p[(count - 1) * 2 + 1], p[0] + 1, p[1] + 1, SNOW);
        line(p[0] + 1, p[1] + 1, p[2], p[3] + 1, SNOW);
    }

    /**
     * Even-odd crossing test on a flat array of x,y pairs; j trails i by one vertex so the closing
     * edge is included.
     */
    private static boolean inside(double[] p, double x, double y) {
        boolean in = false;
        for (int i = 0, j = p.length - 2; i < p.length; j = i, i += 2)
            if ((p[i + 1] > y) != (p[j + 1] > y)
                    && x < (p[j] - p[i]) * (y - p[i + 1]) / (p[j + 1] - p[i + 1]) + p[i]) in = !in;
        return in;
    }

    private void line(double ax, double ay, double bx, double by, int rgb) {
        // Steps equal the longer axis span, capped at 2000; a zero-length segment plots one point.
        int n = (int) Math.min(2000, Math.max(Math.abs(bx - ax), Math.abs(by - ay)));
        for (int j = 0; j <= n; j++) {
            int x = (int) Math.rint(ax + (bx - ax) * j / Math.max(1, n));
            int y = (int) Math.rint(ay + (by - ay) * j / Math.max(1, n));
            if (x >= 0 && x < w && y >= 0 && y < h) out[y * w + x] = opaque(rgb);
        }
    }

    /** One arch of the first set, in the violet ramp. */
    private void arcA(double z0) {
        // t is 0 at depth TUBE and reaches 1 at 74; arches at that depth or beyond, or nearer than
        // 4, are skipped.
        double t = Math.max(0, (z0 - TUBE) / 60.0);
        if (t >= 1 || z0 < 4.0) return;
        // Near arches step from NEAR to MID, and those past t 0.42 step from MID to FAR.
        int body = t < 0.42 ? steps(NEAR, MID, t * 2.4, 4) : steps(MID, FAR, (t - .42) * 2, 4);
        // Only arches nearer than 27 get the centre line.
        arc(z0, RUN, 14.34, 1.7, steps(body, FOG, t * 1.35 - .45, 5),
                steps(RIM, FOG, t, 5), z0 < 27.0);
    }

    /** One arch of the second set, running the other way, in the blue ramp. */
    private void arcB(double z0) {
        double t = Math.max(0, (z0 - TUBE) / 60.0);
        if (t >= 1 || z0 < 4.0) return;
        arc(z0, -RUN_B, 14.74, 1.3,
                steps(steps(B_NEAR, B_FAR, t, 4), FOG, t * 1.2 - .25, 5),
                steps(GLASS, FOG, t, 5), z0 < 27.0);
    }

    /**
     * One arch: the tube swept from foot to foot as a quad strip, the rim
     * first and the body over it, with an optional centre line.
     */
    private void arc(double z0, double run, double radius, double wide,
            int body, int rim, boolean vein) {
        // The sweep runs from foot - 0.05 to π - foot + 0.05, symmetric about the vertical.
        double foot = -Math.asin(0.330188679245283);
        double[][] p = new double[SEGMENTS + 1][8];
        for (int k = 0; k <= SEGMENTS; k++) {
            double t = k / (double) SEGMENTS;
            double th = foot - 0.05 + (Math.PI - foot * 2 + 0.1) * t;
            // Depth slants by run from one foot to the other, so each arch leans along the tube.
            double z = z0 + run * (t - .5), x = radius * Math.cos(th), y = AXIS + radius * Math.sin(th);
            // left outer, left inner, right inner, right outer
            for (int e = 0; e < 4; e++) {
                // Depth is clamped at 1.2 so points near or behind the eye do not project to huge
                // or flipped coordinates.
                double at = Math.max(1.2, z + (e == 0 ? -wide / 2 - .42 : e == 1 ? -wide / 2
                        : e == 2 ? wide / 2 : wide / 2 + .42));
                p[k][e * 2] = cx + focal * x / at;
                p[k][e * 2 + 1] = viewY - focal * (y - EYE) / at;
            }
        }
        // Edges 0 and 3 span the wider rim band; the body between edges 1 and 2 is painted over
        // it.
        for (int k = 0; k < SEGMENTS; k++) quad(p[k], p[k + 1], 0, 3, rim); // the rim
        for (int k = 0; k < SEGMENTS; k++) quad(p[k], p[k + 1], 1, 2, body); // the tube
        if (!vein) return;
        // The vein is the body colour moved 28% toward LINE.
        int ink = mix(body, LINE, 0.28);
        for (int k = 0; k < SEGMENTS; k++)
            line((p[k][2] + p[k][4]) / 2, (p[k][3] + p[k][5]) / 2,
                    (p[k + 1][2] + p[k + 1][4]) / 2, (p[k + 1][3] + p[k + 1][5]) / 2, ink);
    }

    /**
     * The strip quad is split into two triangles along one diagonal.
     */
    private void quad(double[] a, double[] b, int e0, int e1, int rgb) {
        triangle(a[e0 * 2], a[e0 * 2 + 1], b[e0 * 2], b[e0 * 2 + 1], b[e1 * 2], b[e1 * 2 + 1], rgb);
        triangle(a[e0 * 2], a[e0 * 2 + 1], b[e1 * 2], b[e1 * 2 + 1], a[e1 * 2], a[e1 * 2 + 1], rgb);
    }

    /** Flat fill of every pixel whose centre lies inside the triangle. */
    private void triangle(double ax, double ay, double bx, double by, double dx, double dy, int rgb) {
        // The box is clamped to the buffer, so off-screen parts cost nothing.
        int x0 = (int) Math.max(0, Math.floor(Math.min(ax, Math.min(bx, dx))));
        int x1 = (int) Math.min(w - 1, Math.ceil(Math.max(ax, Math.max(bx, dx))));
        int y0 = (int) Math.max(0, Math.floor(Math.min(ay, Math.min(by, dy))));
        int y1 = (int) Math.min(h - 1, Math.ceil(Math.max(ay, Math.max(by, dy))));
        int c = opaque(rgb);
        for (int y = y0; y <= y1; y++)
            for (int x = x0; x <= x1; x++) {
                double qx = x + 0.5, qy = y + 0.5;
                // These are signed edge functions; equal signs on all three accept either winding,
                // and zero keeps pixels exactly on an edge.
                double s = (bx - ax) * (qy - ay) - (by - ay) * (qx - ax);
                double t = (dx - bx) * (qy - by) - (dy - by) * (qx - bx);
                double u = (ax - dx) * (qy - dy) - (ay - dy) * (qx - dx);
                if (s >= 0 && t >= 0 && u >= 0 || s <= 0 && t <= 0 && u <= 0)
                    out[y * w + x] = c;
            }
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(max, v));
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    private static int opaque(int rgb) {
        return 0xFF000000 | rgb;
    }

    /**
     * t is rounded to one of n levels and clamped, so 0.5 with n = 4 gives exactly 0.5 and 1.3
     * gives 1.
     */
    private static int steps(int a, int b, double t, int n) {
        return mix(a, b, Math.max(0, Math.min(n, Math.rint(t * n))) / n);
    }

    /** Channel-wise linear blend of two RGB colours. */
    private static int mix(int a, int b, double t) {
        // Alpha is dropped; callers add it with opaque before writing.
        int c = 0;
        for (int s = 0; s <= 16; s += 8)
            c |= (int) Math.rint((a >> s & 255) * (1 - t) + (b >> s & 255) * t) << s;
        return c;
    }
}
