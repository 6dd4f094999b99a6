package com.alvevo.gluttony.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Full-screen curtain: a dark backdrop with a pulsing red fan, the current reel frame, grain and a
 * sliding band behind, and the gochisousama text drawn letter by letter in front.
 */
final class Curtain {

    private Curtain() {}

    /**
     * With length still at its initial 1 and a non-negative clock, age is far above length, so
     * nothing draws until start() runs.
     */
    private static int start = -1000;
    private static int length = 1;

    static void start(int ticks) {
        start = ClientState.clock;
        // The length is at least one tick, so a zero or negative request still gives a one-tick
        // curtain.
        length = Math.max(1, ticks);
    }

    private static float age(float partial) { return ClientState.clock - start + partial; }

    /**
     * This stays at 1 until the last 6 ticks, then ramps to 0. For example, with length 100, age
     * 97 gives 0.5 and age 100 gives 0.
     */
    private static float black(float age) { return Mth.clamp((length - age) / 6f, 0f, 1f); }

    /** The backdrop: black, heartbeat pulse, reel frame, grain and a band. */
    static void back(GuiGraphics g, int w, int h, float partial) {
        float age = age(partial);
        if (age < 0f || age > length) return;
        float black = black(age);
        // Black backdrop, fading out near the end.
        Style.rect(g, 0, 0, w, h, Style.alpha(0xFF000000, black));
        // Red fan from the center, pulsing like a heartbeat.
        float beat = (age % 20f) / 20f;
        // There are two Gaussian beats per 20-tick cycle, at ticks 2 and 5.6, each about one tick
        // wide. The second beat is 0.6 as tall.
        float pulse = (float) (Math.exp(-Math.pow((beat - 0.1) / 0.05, 2)) + 0.6 * Math.exp(-Math.pow((beat - 0.28) / 0.05, 2)));
        // Opacity runs from 0.25 up to about 0.6 at the main beat, scaled by the end fade.
        int red = Style.alpha(0xFF3A0508, black * (0.25f + 0.35f * pulse));
        // For example, on a 1920x1080 screen r is 1344, past the half-diagonal of about 1101, so
        // the fan reaches the corners.
        float cx = w / 2f, cy = h / 2f, r = Math.max(w, h) * 0.7f;
        // The fan is made of 24 slices of 15 degrees each.
        for (int i = 0; i < 24; i++) {
            float a0 = i * Mth.TWO_PI / 24, a1 = (i + 1) * Mth.TWO_PI / 24;
            Style.triangle(g, cx, cy, cx + Mth.cos(a0) * r, cy + Mth.sin(a0) * r,
                    cx + Mth.cos(a1) * r, cy + Mth.sin(a1) * r, red, 0, 0);
        }
        g.flush(); // flush the triangles before the frame blits
        // Current reel frame, tinted and drifting up slowly.
        ResourceLocation frame = Reel.current(partial);
        if (frame != null) {
            RenderSystem.enableBlend();
            // The frame fades in between ages 4 and 14, and out with the backdrop.
            float fade = Mth.clamp((age - 4f) / 10f, 0f, 1f) * black;
            // For example, w = 400 gives fw = 248, and an aspect of 16/9 gives fh = 139.
            int fw = (int) (w * 0.62f), fh = (int) (fw / Reel.aspect());
            // The frame starts 6 px below center and rises 0.08 px per tick.
            int fx = (w - fw) / 2, fy = (int) ((h - fh) / 2f + 6f - age * 0.08f);
            g.setColor(0.8f, 0.95f, 0.85f, 0.55f * fade); // greenish, washed
            g.blit(frame, fx, fy, 0, 0, fw, fh, fw, fh);
            g.setColor(0.9f, 0.4f, 0.4f, 0.12f * fade); // faint red offset copy
            g.blit(frame, fx + 3, fy - 2, 0, 0, fw, fh, fw, fh);
            // The color is reset so later draws are not tinted.
            g.setColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }
        // Grain: seeded per clock so it shimmers instead of sticking.
        GRAIN.setSeed(ClientState.clock * 31L);
        // There is one speck per 900 px. For example, 480x270 gives 144 specks.
        int specks = w * h / 900;
        for (int i = 0; i < specks; i++) {
            float x = GRAIN.nextFloat() * w, y = GRAIN.nextFloat() * h;
            int c = Style.alpha(GRAIN.nextBoolean() ? 0xFFB8B0A0 : 0xFF000000, black * 0.18f);
            Style.rect(g, x, y, x + 1, y + 1, c);
        }
        // A faint band sliding down the screen.
        float band = ((age * 3f) % (h + 40)) - 20f;
        Style.quad(g, 0, band, 0, band + 18, w, band + 18, w, band, 0,
                Style.alpha(0xFFFFFFFF, 0.03f * black), Style.alpha(0xFFFFFFFF, 0.03f * black), 0);
        g.flush();
    }

    private static final Random GRAIN = new Random();

    /** The closing text, each letter jittering. */
    static void front(GuiGraphics g, int w, int h, float partial) {
        float age = age(partial);
        if (age < 0f || age > length) return;
        // Text fades in over ages 22 to 34 and out over the 10 ticks ending 8 before the end. For
        // example, with length 100 it is full from 34 to 82 and gone at 92.
        float words = Mth.clamp((age - 22f) / 12f, 0f, 1f) * Mth.clamp((length - 8 - age) / 10f, 0f, 1f);
        if (words <= 0.01f) return;
        Font font = Minecraft.getInstance().font;
        String text = Component.translatable("reauthgluttony.meal.gochisousama").getString();
        // The scale is at least 2 and grows with width. For example, w = 780 gives 3.
        float scale = Math.max(2f, w / 260f);
        float total = font.width(text);
        g.pose().pushPose();
        g.pose().translate(w / 2f - total * scale / 2f, h / 2f - font.lineHeight * scale / 2f, 0);
        g.pose().scale(scale, scale, 1f);
        float x = 0f;
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            // Per-letter jitter, with an occasional larger jump.
            Random r = new Random(i * 977L + ClientState.clock / 2);
            float jx = (r.nextFloat() - 0.5f) * 0.9f, jy = (r.nextFloat() - 0.5f) * 0.9f;
            if (r.nextFloat() < 0.06f) jy += (r.nextBoolean() ? 1 : -1) * 1.6f;
            g.pose().pushPose();
            g.pose().translate(x + jx, jy, 0);
            // Red and green offset copies, then the main letter.
            g.drawString(font, ch, -1, 0, Style.alpha(0xFFB02020, 0.5f * words), false);
            g.drawString(font, ch, 1, 0, Style.alpha(0xFF20A060, 0.4f * words), false);
            g.drawString(font, ch, 0, 0, Style.alpha(Style.BONE, words), false);
            g.pose().popPose();
            // The position advances by the plain letter width, so the jitter never accumulates
            // along the line.
            x += font.width(ch);
        }
        g.pose().popPose();
        g.flush();
    }

    static void clear() { start = -1000; }
}
