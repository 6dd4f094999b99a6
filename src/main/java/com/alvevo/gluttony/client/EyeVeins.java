package com.alvevo.gluttony.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Veins creeping in from the screen edges. Grown once per start from a random tree, revealed over
 * time, swelling around the heave tick and fading out at the end.
 */
final class EyeVeins {
    /** {x0, y0, x1, y1, depth, revealAt 0..1} in screen-normalised coords. */
    private static final List<float[]> SEGMENTS = new ArrayList<>();
    /**
     * Starting far in the past keeps age beyond length, so nothing draws before the first start.
     */
    private static int start = -1000;
    private static int length = 1;
    private static int heaveAt = 16;

    private EyeVeins() {
    }

    static void start(int ticks, int heave) {
        start = ClientState.clock;
        // Length is at least 1 tick. Every start grows a fresh tree.
        length = Math.max(1, ticks);
        heaveAt = heave;
        grow(new Random(System.nanoTime()));
    }

    private static void grow(Random r) {
        SEGMENTS.clear();
        // Roots start at the screen border and point roughly at the centre.
        int roots = 16;
        for (int i = 0; i < roots; i++) {
            // Root i sits in slot i/16 plus up to 0.6 of a slot of jitter. Sides cycle i % 4,
            // giving four roots per side: top, right, bottom, then left.
            float along = (i + r.nextFloat() * 0.6F) / roots; // spread around the rim
            int side = i % 4;
            float x = side == 0 ? along : side == 1 ? 1 : side == 2 ? 1 - along : 0;
            float y = side == 0 ? 0 : side == 1 ? along : side == 2 ? 1 : 1 - along;
            // Aims at the screen centre, give or take 0.3 radians.
            float angle = (float) Math.atan2(0.5 - y, 0.5 - x) + (r.nextFloat() - 0.5F) * 0.6F;
            branch(r, x, y, angle, 0, 0, 0.05F + r.nextFloat() * 0.02F);
        }
    }

    private static void branch(Random r, float x, float y, float angle, int depth, float appear, float step) {
        // Depth 0 takes 7 steps, depth 1 takes 5 and depth 2 takes 3. Branching stops at depth 2.
        int steps = 7 - depth * 2;
        for (int s = 0; s < steps; s++) {
            angle += (r.nextFloat() - 0.5F) * 0.7F;
            float nx = x + Mth.cos(angle) * step;
            float ny = y + Mth.sin(angle) * step;
            // Later steps appear later; a branch starts appearing where its parent step did.
            float when = appear + (s + 1) / (float) (steps + depth * 2) * (1 - appear) * 0.9F;
            SEGMENTS.add(new float[]{x, y, nx, ny, depth, when});
            if (depth < 2 && r.nextFloat() < 0.32F)
                branch(r, nx, ny, angle + (r.nextBoolean() ? 0.8F : -0.8F), depth + 1, when, step * 0.7F);
            x = nx;
            y = ny;
        }
    }

    static void render(GuiGraphics g, int w, int h, float partial) {
        float age = ClientState.clock - start + partial;
        if (age < 0 || age > length) return;
        // Growth rises from 0 to 1 over heaveAt ticks. A heaveAt of 0 or less is treated as 1.
        float growth = Mth.clamp(age / Math.max(1F, heaveAt), 0, 1);
        // Peaks at 1.6 exactly at heaveAt. Four ticks either side it is about 1.22.
        float swell = 1 + 0.6F * (float) Math.exp(-Math.pow((age - heaveAt) / 4F, 2)); // overdriven while it heaves
        float fade = Mth.clamp((length - age) / 12F, 0, 1); // fades out over the last 12 ticks
        float strength = growth * fade;
        if (strength <= 0.01F) return;
        // Shading along each border, fading inward.
        int edge = Style.alpha(0xFF4A05F8, 0.35F * strength);
        float band = Math.min(w, h) * 0.12F;
        // Each band gets the edge colour at its border corners and 0 at its inner corners.
        Style.quad(g, 0, 0, 0, h, band, h, band, 0, edge, edge, 0, 0); // left
        Style.quad(g, w - band, 0, w - band, h, w, h, w, 0, 0, 0, edge, edge); // right
        Style.quad(g, 0, 0, 0, band, w, band, w, 0, edge, 0, 0, edge); // top
        Style.quad(g, 0, h - band, 0, h, w, h, w, h - band, 0, edge, edge, 0); // bottom

        for (float[] s : SEGMENTS) {
            if (s[5] > growth) continue; // not reached yet
            int depth = (int) s[4];
            // Widths are 2.2, 1.6 and 1.0 for depths 0 to 2, before swell.
            float width = (2.2F - depth * 0.6F) * swell;
            // Opacity follows fade only; growth decides which segments show at all.
            int c = Style.alpha(depth == 0 ? 0xFF6E0A0C : 0xFF8A1414, (0.75F - depth * 0.15F) * fade);
            Style.line(g, s[0] * w, s[1] * h, s[2] * w, s[3] * h, width, c);
        }
        g.flush();
    }

    static void clear() {
        // Pushing start back stops rendering right away.
        start = -1000;
    }
}
