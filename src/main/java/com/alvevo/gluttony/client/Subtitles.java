/*
 * Shows one subtitle at a time from shared static fields: show records the speaker, the line and
 * the ClientState.clock tick it started on, replacing any previous subtitle, and render, called
 * each frame, derives an age from that clock plus the partial tick. From the age, render computes
 * a fade and how many characters are typed out, then draws a chamfered plate and the two strings
 * with Style. The subtitle hides itself once its age passes its length, or when clear is called.
 */
package com.alvevo.gluttony.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A speaker name and a typed-out line drawn near the bottom of the screen, fading in and out.
 */
final class Subtitles {
    private Subtitles() {}

    private static Component speaker;
    private static String text = "";
    private static int start;
    private static int length;

    static void show(Component who, Component line, int ticks) {
        speaker = who;
        text = line.getString();
        start = ClientState.clock;
        // Short requests are stretched to at least 20 ticks so the fade-in and fade-out both fit.
        length = Math.max(20, ticks);
    }

    static void render(GuiGraphics g, int w, int h, float partial) {
        if (speaker == null) return;
        float age = ClientState.clock - start + partial;
        if (age > length) { speaker = null; return; }
        // Fades in over the first 4 ticks and out over the last 8: with length 40 and age 2,
        // min(0.5, 4.75) gives alpha 0.5.
        float alpha = Mth.clamp(Math.min(age / 4f, (length - age) / 8f), 0f, 1f);
        // Reveals 1.2 characters per tick, so 10 ticks in shows the first 12 characters.
        int shown = Math.min(text.length(), (int) (age * 1.2f)); // typewriter
        Font font = Minecraft.getInstance().font;
        String who = speaker.getString();
        String line = text.substring(0, shown);
        int whoW = font.width(who);
        // Width is measured on the full text, not the typed part, so the plate and centring stay
        // fixed while the line types out.
        int total = whoW + 8 + font.width(text);
        int x = (w - total) / 2;
        int y = h - 64; // under the crosshair, over the hotbar
        Style.chamfer(g, x - 8, y - 5, x + total + 8, y + 13, 4f,
                Style.alpha(0xC0240910, alpha), Style.alpha(0xC00E0306, alpha));
        g.drawString(font, who, x, y, Style.alpha(Style.EMERALD, alpha), false);
        g.drawString(font, line, x + whoW + 8, y, Style.alpha(Style.BONE, alpha), false);
    }

    static void clear() { speaker = null; }
}
