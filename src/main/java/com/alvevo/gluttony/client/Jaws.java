package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.gluttony.GluttonyConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Screen-space jaws that close over the view and open again. */
final class Jaws {
    private static float gap = 1f;
    private static float from = 1f;
    private static float to = 1f;
    private static int start;
    private static int length = 1;
    // -1 idle, 0 opening, 1 shut, 2 snapping partly shut, 3 reopening.
    private static int stage = -1;
    /** Painted bite image, uploaded to a texture whenever the gap changes. */
    private static BiteArt art;
    private static DynamicTexture texture;
    private static ResourceLocation location;

    private Jaws() {}

    static void accept(int next, int ticks) {
        // The new stage starts from the gap as it stands, measured with the old stage, start and
        // length still in place, so a switch midway through a motion does not jump.
        from = current(0f);
        start = ClientState.clock;
        stage = next;
        switch (next) {
            case 0 -> {
                // A windup: gap opens fast then lingers.
                to = 0.42f;
                // A windup lasts at least 10 ticks, so a zero or negative tick count still gives a
                // visible motion.
                length = Math.max(10, ticks);
            }
            case 1 -> { // Jaws snap shut.
                to = 0f;
                length = 3;
                CoreFx.impact(2, 2, null);
                CoreFx.zoomBlur(0.7f, 8);
                CoreFx.vignette(0x12030A, 0.9f, 30);
                CoreFx.aberration(0.7f, 12);
            }
            case 2 -> { // Snap partly shut, then reopen.
                to = 0.22f;
                length = 3;
                CoreFx.zoomBlur(0.45f, 6);
                CoreFx.aberration(0.4f, 8);
                // Reopen after a short hold unless another stage took over.
                Later.client(5, () -> {
                    if (stage == 2) {
                        accept(3, 0);
                    }
                });
            }
            // Reopening snaps the jaws back open fast.
            default -> {
                to = 1f;
                length = 8;
            }
        }
    }

    private static float current(float partial) {
        if (stage < 0) {
            return 1f;
        }
        // t runs from 0 to 1 over length ticks, with the partial tick smoothing between ticks.
        // With length 8, four ticks in and partial 0, t = 0.5.
        float t = Mth.clamp((ClientState.clock - start + partial) / (float) length, 0f, 1f);
        // Ease the opening out: fast snap open, then a slow move toward the target.
        if (stage == 0) {
            // The snap always takes 8 ticks and eases out toward 0.75. The t*t blend then carries
            // that toward the 0.42 target over the full length, so the gap reaches 0.42 only at t
            // = 1.
            float snap = Mth.clamp((ClientState.clock - start + partial) / 8f, 0f, 1f);
            snap = 1f - (1f - snap) * (1f - snap);
            float rest = Mth.lerp(snap, from, 0.75f);
            return Mth.lerp(t * t, rest, to);
        }
        // Reopening eases smoothly; the other stages use a cubic ease-in.
        float eased = stage == 3 ? (t * t * (3f - 2f * t)) : (t * t * t);
        return Mth.lerp(eased, from, to);
    }

    static boolean active() {
        // Stage 3 retires once its length has elapsed.
        return stage >= 0 && (stage != 3 || ClientState.clock - start <= length);
    }

    static void tick() {
        // active() already reports false here, and this makes the idle state stick.
        if (stage == 3 && ClientState.clock - start > length) {
            stage = -1;
        }
        // Backstop: shut jaws reopen after 70 ticks.
        if (stage == 1 && ClientState.clock - start > 70) {
            accept(3, 0);
        }
    }

    static void render(GuiGraphics g, int width, int height, float partial) {
        if (!active()) {
            return;
        }
        gap = current(partial);
        // A gap this close to 1 means fully open, so nothing is drawn.
        if (gap >= 0.999f) {
            return;
        }
        float mid = height / 2f;
        // At gap 1 the lids sit at the top and bottom edges. At gap 0 both meet at mid.
        float half = mid * gap;
        float topLid = mid - half;
        float botLid = mid + half;

        // The classic bite is drawn only when the setting is true. By default the grin is drawn.
        if (!GluttonyConfig.get(GluttonyConfig.JAWS_CLASSIC, false)) {
            grin(g, width, height, topLid, botLid);
            g.flush();
            return;
        }
        // Nearly shut: a solid fill.
        if (gap < 0.02f) {
            Style.rect(g, 0, 0, width, height, Style.MOUTH);
            g.flush();
            return;
        }
        bite(g, width, height);
    }

    /** Last painted maw, so an idle gap costs nothing and only a changing one repaints. */
    private static int painted = Integer.MIN_VALUE;

    // Palette for the drawn grin.
    private static final int SKIN_FAR    = 0xFF1E1410;
    private static final int SKIN_NEAR   = 0xFF4A3426;
    private static final int GUM         = 0xFFB4493F;
    private static final int GUM_DEEP    = 0xFF5A1A18;
    private static final int TOOTH       = 0xFFF4F0EA; // old ivory
    private static final int TOOTH_SHADE = 0xFFC9C2BA; // the side falling into shadow
    private static final int TOOTH_EDGE  = 0xFF3A1A16;

    private static void bite(GuiGraphics g, int w, int h) {
        // A new screen size rebuilds the image and texture. The old texture is released first so
        // it does not stay registered.
        if (art == null || art.w != w || art.h != h) {
            if (location != null) {
                Minecraft.getInstance().getTextureManager().release(location);
            }
            art = new BiteArt(w, h);
            texture = new DynamicTexture(
                    new NativeImage(w, h, true));
            location = Minecraft.getInstance().getTextureManager().register("reauthgluttony_bite", texture);
            // This forces a repaint into the new, empty image.
            painted = Integer.MIN_VALUE;
        }
        // The gap is quantised to quarter pixels of screen height. With h = 480 and gap 0.5 the
        // key is 960, and an unchanged key skips the repaint.
        int key = Math.round(gap * h * 4f);
        if (key != painted) {
            painted = key;
            art.paint(gap);
            NativeImage pixels = texture.getPixels();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = art.out[y * w + x];
                    // Our buffer is ARGB; the image wants ABGR.
                    int rgba = (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
                    pixels.setPixelRGBA(x, y, rgba);
                }
            }
            texture.upload();
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.blit(location, 0, 0, 0, 0, w, h, w, h);
        RenderSystem.disableBlend();
    }

    /** Drawn grin: gums, a darkening throat and two sawtooth rows. */
    private static void grin(GuiGraphics g, int w, int h, float topLid, float botLid) {
        // Teeth are at least 24 px wide, otherwise about 5.5 across the screen. With w = 220:
        // pitch 40, depth 24.8, root 8.68.
        float pitch = Math.max(24f, w / 5.5f);
        float depth = pitch * 0.62f;
        float root = depth * 0.35f;

        // The gums grow out from the screen edges; the teeth jut in from the gum line.
        Style.quad(g, 0, -2, 0, topLid - root, w, topLid - root, w, -2, SKIN_FAR, SKIN_NEAR, SKIN_NEAR, SKIN_FAR);
        Style.quad(g, 0, botLid + root, 0, h + 2, w, h + 2, w, botLid + root, SKIN_NEAR, SKIN_FAR, SKIN_FAR, SKIN_NEAR);

        // The gum line.
        Style.rect(g, 0, topLid - root, w, topLid, GUM);
        Style.rect(g, 0, botLid, w, botLid + root, GUM);

        // The throat darkens toward the middle.
        float mid = (topLid + botLid) / 2f;
        // When the lids have met there is no throat left to shade.
        if (botLid > topLid) {
            Style.quad(g, 0, topLid, 0, mid, w, mid, w, topLid, GUM, GUM_DEEP, GUM_DEEP, GUM);
            Style.quad(g, 0, mid, 0, botLid, w, botLid, w, mid, GUM_DEEP, GUM, GUM, GUM_DEEP);
        }

        // Flat sawtooth plates: per tooth a lit half and a shaded half, outlined. The lower row
        // is offset by half a tooth.
        for (int side = 0; side < 2; side++) {
            boolean upper = side == 0;
            float line = upper ? topLid : botLid;
            float inward = upper ? 1f : -1f;
            float offset = upper ? 0f : pitch * 0.5f;
            // Starting one pitch early and running one pitch past the edge lets partial teeth
            // cover both edges, even with the lower row's half-pitch shift.
            for (float x = -pitch + offset; x < w + pitch; x += pitch) {
                float peakX = x + pitch * 0.5f;
                float tip = line + inward * depth;
                Style.triangle(g, x, line, peakX, tip, peakX, line, TOOTH, TOOTH, TOOTH);
                Style.triangle(g, peakX, line, peakX, tip, x + pitch, line, TOOTH_SHADE, TOOTH, TOOTH_SHADE);
                Style.line(g, x, line, peakX, tip, 1.6f, TOOTH_EDGE);
                Style.line(g, peakX, tip, x + pitch, line, 1.6f, TOOTH_EDGE);
            }
            Style.line(g, 0, line, w, line, 1.2f, TOOTH_EDGE);
        }

        // Darken the left and right edges.
        float reach = w * 0.18f;
        // Both colours are the same shade, with alpha falling from 0xE0 at the edge to 0 inward.
        int cornerDark = 0xE014_0C0A;
        int soft = 0x0014_0C0A;
        Style.quad(g, 0, 0, 0, h, reach, h, reach, 0, cornerDark, cornerDark, soft, soft);
        Style.quad(g, w - reach, 0, w - reach, h, w, h, w, 0, soft, soft, cornerDark, cornerDark);
    }

    static void clear() {
        // The texture and painted image are kept, and only the motion is reset.
        stage = -1;
        gap = 1f;
    }
}
