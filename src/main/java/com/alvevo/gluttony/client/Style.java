package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Drawing vocabulary for every GUI surface in the mod. Nothing here uses textures: every edge is a
 * straight line and every fill is a vertex-colored quad or triangle.
 */
public final class Style {
    private Style() {}

    /* --- palette ------------------------------------------------------------------------------------ */
    public static final int EMERALD     = 0xFF2FBF71;
    public static final int EMERALD_DIM = 0xFF1C6E44;
    public static final int BONE        = 0xFFE9E1CF;
    public static final int BONE_SHADE  = 0xFFB8AE98;
    public static final int BLOOD       = 0xFF8E1B24;
    public static final int GUM         = 0xFF3A0A10;
    public static final int MOUTH       = 0xFF12030A;
    public static final int INK         = 0xF0080506;
    public static final int EYE_CORE    = 0xFFD9D35A;

    /** Flesh tone used for the darkened panel flanks. */
    public static final int FLESH       = 0xFF5A1620;

    /** A color with its alpha scaled by {@code a}, composing with the source's own alpha. */
    public static int alpha(int argb, float a) {
        // Alpha 0xF0 (240) at a = 0.5 gives 120. The clamp keeps a > 1 from spilling past the top
        // byte, and the RGB bits pass through untouched.
        int aa = (argb >>> 24) & 0xFF;
        return (Mth.clamp(Math.round(aa * a), 0, 255) << 24) | (argb & 0x00FFFFFF);
    }
    /**
     * Per-channel lerp of two ARGB colors, alpha included. t is clamped, so out-of-range input
     * returns an endpoint. Red of mix(BONE, BONE_SHADE, 0.7) is 233 + 0.7 * (184 - 233) ≈ 199.
     */
    public static int mix(int a, int b, float t) {
        t = Mth.clamp(t, 0f, 1f);
        int aa = (a >>> 24 & 255), ar = (a >> 16 & 255), ag = (a >> 8 & 255), ab = (a & 255);
        int ba = (b >>> 24 & 255), br = (b >> 16 & 255), bg = (b >> 8 & 255), bb = (b & 255);
        return (Math.round(Mth.lerp(t, aa, ba)) << 24) |
               (Math.round(Mth.lerp(t, ar, br)) << 16) |
               (Math.round(Mth.lerp(t, ag, bg)) << 8) |
               Math.round(Mth.lerp(t, ab, bb));
    }

    /* --- vertex-colored primitives ----------------------------------------------------------------- */

    /**
     * One triangle, each corner its own color. The GPU interpolates between corners across the face.
     */
    public static void triangle(GuiGraphics g, float x1, float y1, float x2, float y2, float x3, float y3,
                                int c1, int c2, int c3) {
        // reorder to a consistent winding so back-face culling keeps the triangle
        if ((x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1) > 0) {
            // Corners 2 and 3 swap together with their colors, so each color stays on its own
            // corner.
            float tx = x2, ty = y2; int tc = c2;
            x2 = x3; y2 = y3; c2 = c3;
            x3 = tx; y3 = ty; c3 = tc;
        }
        Matrix4f m = g.pose().last().pose();
        VertexConsumer v = g.bufferSource().getBuffer(RenderType.gui());
        v.addVertex(m, x1, y1, 0).setColor(c1);
        v.addVertex(m, x2, y2, 0).setColor(c2);
        v.addVertex(m, x3, y3, 0).setColor(c3);
        v.addVertex(m, x3, y3, 0).setColor(c3); // degenerate 4th vertex — RenderType.gui takes quads
    }

    /**
     * Corners may come in either winding. Colors follow their corners, so c1..c4 always land on
     * (x1,y1)..(x4,y4).
     */
    public static void quad(GuiGraphics g, float x1, float y1, float x2, float y2, float x3, float y3,
                            float x4, float y4, int c1, int c2, int c3, int c4) {
        Matrix4f m = g.pose().last().pose();
        VertexConsumer v = g.bufferSource().getBuffer(RenderType.gui());
        // back-face culling drops quads with the wrong winding: pick the vertex order by the sign of the area
        float area = x1 * y2 - x2 * y1 + (x2 * y3 - x3 * y2) + (x3 * y4 - x4 * y3) + (x4 * y1 - x1 * y4);
        // area is twice the signed shoelace area. On a positive sign the order 1,4,3,2 walks the
        // same outline the other way round.
        if (area > 0) {
            v.addVertex(m, x1, y1, 0).setColor(c1);
            v.addVertex(m, x4, y4, 0).setColor(c4);
            v.addVertex(m, x3, y3, 0).setColor(c3);
            v.addVertex(m, x2, y2, 0).setColor(c2);
        } else {
            v.addVertex(m, x1, y1, 0).setColor(c1);
            v.addVertex(m, x2, y2, 0).setColor(c2);
            v.addVertex(m, x3, y3, 0).setColor(c3);
            v.addVertex(m, x4, y4, 0).setColor(c4);
        }
    }

    /**
     * Corners go down the left edge, then up the right; quad sorts out the winding.
     */
    public static void rect(GuiGraphics g, float x0, float y0, float x1, float y1, int c) {
        quad(g, x0, y0, x0, y1, x1, y1, x1, y0, c, c, c, c);
    }
    /**
     * top lands on the two y0 corners, bottom on the two y1 corners.
     */
    public static void gradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        quad(g, x0, y0, x0, y1, x1, y1, x1, y0, top, bottom, bottom, top);
    }

    /* --- the fang: tooth rows, deterministic so they never flicker ---------------------------------- */

    /** Integer hash of (i, seed) mapped to [0, 1]. */
    private static float hash(int i, int seed) {
        // int multiplication wraps, and the mixing relies on that. Equal (i, seed) always give the
        // same value, so seeded layouts match from frame to frame.
        int h = (i * 0x165667B1) + (seed * 0x27D4EB2F);
        h = (h ^ (h >>> 13)) * 0x4BF19F61;
        // Only the low 16 bits are kept, so 0xFFFF maps to exactly 1.
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535f;
    }

    /**
     * A row of teeth along y=edge. {@code down} = the row grows downward (top jaw); up = rising
     * (bottom jaw). Each tooth is two shaded facets with a dark outline.
     */
    public static void fangs(GuiGraphics g, float x0, float x1, float edge, float tooth, float length,
                             boolean down, int seed, float alpha) {
        float dir = down ? 1f : -1f;
        float phase = down ? 0f : tooth * 0.5f; // interleave the two rows so they can't line up
        // Snaps to the tooth grid at or left of x0. With x0 = 12 and tooth = 8, the top row starts
        // at 8 and the bottom row (phase 4) at 12.
        float start = (float) Math.floor((x0 - phase) / tooth) * tooth + phase;

        int lit = alpha(BONE, alpha);
        int shade = alpha(mix(BONE, BONE_SHADE, 0.7f), alpha);
        int root = alpha(mix(BONE_SHADE, GUM, 0.25f), alpha);
        int outline = alpha(0xFF2A1416, alpha * 0.85f); // dark ink outline

        // tooth must be positive; at zero, x never advances.
        for (float x = start; x < x1; x += tooth) {
            float cx = x + tooth * 0.5f;
            // A tooth is drawn when its centre falls in [x0, x1), so its base can overhang either
            // end by up to half a tooth.
            if (cx < x0 || cx >= x1) continue;
            float tipY = edge + dir * length;
            // two shaded facets split down the spine
            triangle(g, x, edge, cx, tipY, cx, edge, root, lit, lit);
            triangle(g, cx, edge, cx, tipY, x + tooth, edge, shade, shade, root);
            // ~0.9px of ink around each tooth so a row of same-color wedges reads as separate teeth
            line(g, x, edge, cx, tipY, 0.9f, outline);
            line(g, cx, tipY, x + tooth, edge, 0.9f, outline);
        }
    }

    /** A line of arbitrary width as a screen-space quad — for tick marks and armature. */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int c) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = Mth.sqrt(dx * dx + dy * dy);
        if (len < 1e-4f) return;
        float nx = -dy / len * width * 0.5f, ny = dx / len * width * 0.5f;
        quad(g, x0 + nx, y0 + ny, x0 - nx, y0 - ny, x1 - nx, y1 - ny, x1 + nx, y1 + ny, c, c, c, c);
    }

    /* --- composed surfaces ------------------------------------------------------------------------- */

    /**
     * Full backdrop: layered flesh gradients, darkened flanks, a few faint palate strokes and a row of
     * fangs along the top and bottom edges.
     */
    public static void panel(GuiGraphics g, float x0, float y0, float x1, float y1, int seed) {
        float w = x1 - x0, h = y1 - y0;
        float mid = (y0 + y1) / 2f;
        int gum = 0xF23A0A10;
        int flesh = 0xF2190508;
        int throat = 0xF2070103;
        // The bands split the height at 18%, 50% and 82%; for h = 100 the edges sit 18, 50 and 82
        // below y0. Colors match where bands meet, so the shading is continuous.
        gradient(g, x0, y0, x1, y0 + h * 0.18f, gum, flesh);   // gum under each fang
        gradient(g, x0, y0 + h * 0.18f, x1, mid, flesh, throat);
        gradient(g, x0, mid, x1, y1 - h * 0.18f, throat, flesh);
        gradient(g, x0, y1 - h * 0.18f, x1, y1, flesh, gum);
        // shadow on both flanks
        float cheek = Math.min(26f, w * 0.08f);
        int fold = alpha(FLESH, 0.55f);
        // Color 0 is fully transparent, so each shadow fades from the outer edge inward.
        quad(g, x0, y0, x0, y1, x0 + cheek, y1, x0 + cheek, y0, fold, fold, 0, 0);
        quad(g, x1 - cheek, y0, x1 - cheek, y1, x1, y1, x1, y0, 0, 0, fold, fold);
        // palate folds: a few faint bone-pale strokes
        for (int i = 0; i < 5; i++) {
            // Strokes sit at 12%, 30%, 48%, 66% and 84% of the width, each nudged right by up to
            // 5%.
            float fx = x0 + w * (0.12f + 0.18f * i + 0.05f * hash(i, seed + 11));
            line(g, fx, y0 + 4, fx + 9, y0 + 2, 1f, alpha(BONE, 0.10f));
        }
        // the fangs: two rows
        fangs(g, x0 + 2, x1 - 2, y0 + 1, 8f, 9f, true, seed, 0.95f);
        fangs(g, x0 + 2, x1 - 2, y1 - 1, 8f, 9f, false, seed + 7, 0.95f);
    }

    /** A panel with faceted corners, not rectangular — cut = chamfer depth. */
    public static void chamfer(GuiGraphics g, float x0, float y0, float x1, float y1, float cut, int top, int bottom) {
        // centre slab plus the two corner-cut side strips
        quad(g, x0 + cut, y0, x0 + cut, y1, x1 - cut, y1, x1 - cut, y0, top, bottom, bottom, top);
        // Side strips are trapezoids whose outer edge runs from y0 + cut to y1 - cut. cut should
        // stay at or below half the width and height, or the pieces overlap.
        quad(g, x0, y0 + cut, x0, y1 - cut, x0 + cut, y1, x0 + cut, y0, top, bottom, bottom, top);
        quad(g, x1 - cut, y0, x1 - cut, y1, x1, y1 - cut, x1, y0 + cut, top, bottom, bottom, top);
    }

    /** Chamfered panel outline drawn as 1px lines. */
    public static void frame(GuiGraphics g, float x0, float y0, float x1, float y1, float cut, int c) {
        chamferEdge(g, x0, y0, x1, y1, cut, c);
    }
    /**
     * Eight segments round the outline, straight edges alternating with the diagonal corner cuts.
     */
    private static void chamferEdge(GuiGraphics g, float x0, float y0, float x1, float y1, float cut, int c) {
        line(g, x0 + cut, y0, x1 - cut, y0, 1f, c);
        line(g, x1 - cut, y0, x1, y0 + cut, 1f, c);
        line(g, x1, y0 + cut, x1, y1 - cut, 1f, c);
        line(g, x1, y1 - cut, x1 - cut, y1, 1f, c);
        line(g, x1 - cut, y1, x0 + cut, y1, 1f, c);
        line(g, x0 + cut, y1, x0, y1 - cut, 1f, c);
        line(g, x0, y1 - cut, x0, y0 + cut, 1f, c);
        line(g, x0, y0 + cut, x0 + cut, y0, 1f, c);
    }

    /**
     * Slit-pupil eye glyph: a vertical almond with a vertical lid-line pupil.
     */
    public static void eye(GuiGraphics g, float cx, float cy, float size, float a) {
        int rim = alpha(EMERALD_DIM, a);
        int halo = alpha(EMERALD, a);
        // diamond, oriented vertically (taller than wide)
        quad(g, cx, cy - size, cx - size * 0.6f, cy, cx, cy + size, cx + size * 0.6f, cy, halo, rim, halo, rim);
        // hot core
        float k = size * 0.45f;
        int core = alpha(EYE_CORE, a);
        // The core is the same vertical diamond at 45% of the size.
        quad(g, cx, cy - k, cx - k * 0.6f, cy, cx, cy + k, cx + k * 0.6f, cy, core, core, core, core);
        // the slit
        line(g, cx, cy - size * 0.8f, cx, cy + size * 0.8f, 1f, alpha(MOUTH, a));
    }

    /** A hand-broken vein: random-walk segments, width varying along the run. */
    public static void vein(GuiGraphics g, float x0, float x1, float y, int seed, int c) {
        // One segment per 12px, at least two; a 60px run gives five.
        int n = Math.max(2, (int) ((x1 - x0) / 12f));
        float px = x0, py = y;
        for (int i = 1; i <= n; i++) {
            float t = i / (float) n;
            float nx = Mth.lerp(t, x0, x1);
            // Each joint wanders up to 1.1px above or below y. The same seed always gives the same
            // path.
            float ny = y + (hash(i, seed) - 0.5f) * 2.2f;
            // 0.6px at both ends, swelling to 1.8px at the middle.
            float w = 0.6f + 1.2f * Mth.sin(t * Mth.PI);
            line(g, px, py, nx, ny, w, c);
            px = nx; py = ny;
        }
    }

    /* --- interactive atoms --------------------------------------------------------------------------- */

    public static void box(GuiGraphics g, float x0, float y0, float x1, float y1, boolean hover, boolean lit) {
        // A 10px-high box gets a 3px cut; the cap of 4 applies from about 13.3px up.
        float cut = Math.min(4f, (y1 - y0) * 0.3f);
        // lit takes priority over hover in every branch below.
        int top = lit ? 0xE0173826 : hover ? 0xE03A1018 : 0xD0200810;
        int bottom = lit ? 0xE00B1C13 : hover ? 0xE0200810 : 0xD0120408;
        chamfer(g, x0, y0, x1, y1, cut, top, bottom);
        if (lit) {
            float span = (x1 - x0) * 0.45f;
            // green wash over the left part of the box, fading out to the right
            quad(g, x0 + 1, y0 + 1, x0 + 1, y1 - 1, x0 + span, y1 - 1, x0 + span, y0 + 1,
                    alpha(EMERALD, 0.30f), alpha(EMERALD, 0.30f), 0, 0);
            chamferEdge(g, x0, y0, x1, y1, cut, alpha(EMERALD, 0.85f));
            // The eye sits 6px in from the right edge and is at most 5 in size.
            eye(g, x1 - 6, (y0 + y1) / 2f, Math.min(5f, (y1 - y0) * 0.3f), 1f);
        } else if (hover) {
            chamferEdge(g, x0, y0, x1, y1, cut, alpha(BONE, 0.55f));
        } else {
            // resting: a single blood underline
            line(g, x0 + cut, y1, x1 - cut, y1, 1f, alpha(BLOOD, 0.6f));
        }
    }

    /** Tooltip: wrapped lines on a chamfered plate, first line highlighted, kept on screen. */
    public static void tooltip(GuiGraphics g, Font font, List<Component> lines, int mx, int my, int screenW, int screenH) {
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        // Each component wraps at 200px, so one entry may become several rows.
        for (Component line : lines) wrapped.addAll(font.split(line, 200));
        int w = 0;
        for (var l : wrapped) w = Math.max(w, font.width(l));
        // 10px per row plus 2. An empty list still draws a small empty plate.
        int h = wrapped.size() * 10 + 2;
        int x = mx + 12, y = my - 12;
        // Flip to the left of the cursor when the plate would run past the right edge.
        if (x + w + 10 > screenW) x = mx - w - 16;
        if (y + h + 6 > screenH) y = screenH - h - 6;
        // Applied after the bottom clamp, so on a screen too short for the plate the top margin
        // wins.
        if (y < 6) y = 6;
        g.pose().pushPose();
        g.pose().translate(0, 0, 400); // above the widgets
        chamfer(g, x - 5, y - 4, x + w + 5, y + h, 3f, 0xF0240910, 0xF00E0306);
        chamferEdge(g, x - 5, y - 4, x + w + 5, y + h, 3f, alpha(BLOOD, 0.9f));
        g.flush(); // draw the plate before the text goes over it
        for (int i = 0; i < wrapped.size(); i++) {
            int ty = y + i * 10;
            g.drawString(font, wrapped.get(i), x, ty, i == 0 ? EMERALD : BONE_SHADE, false);
        }
        g.pose().popPose();
    }
}
