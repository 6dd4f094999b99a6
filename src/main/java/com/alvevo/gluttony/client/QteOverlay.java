/*
 * Holds and draws the client side of a quick-time sequence in static state. start stores the key
 * codes, ticks per prompt and lives. After that, the server's progress and end calls move the
 * index, reset the timer and record the outcome. key turns a pressed movement or jump key into a
 * message carrying the current index and leaves the judging to the server. render draws either the
 * fading result or the prompt box, closing fangs, pips and readouts.
 */
package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Quick-time prompt: one key at a time, with closing jaws as the timer and a pip per key. */
final class QteOverlay {
    private QteOverlay() {}

    /**
     * null means no prompt; codes 0 to 3 map to the movement keys, and any other code maps to
     * jump.
     */
    private static int[] keys;
    private static int per, lives, index, promptAt, flash;
    private static boolean flashOk;
    /**
     * Set far enough back that no result text is shown before a sequence has ended.
     */
    private static int endAt = -1000;
    private static boolean won;

    static void start(int[] k, int p, int l) {
        keys = k; per = p; lives = l;
        index = 0; promptAt = ClientState.clock;
        endAt = -1000;
    }

    /**
     * Restarts the prompt timer so the fangs reopen and tints the border for 4 ticks; a miss also
     * adds an aberration effect.
     */
    static void progress(int i, int l, boolean ok) {
        index = i; lives = l;
        promptAt = ClientState.clock;
        flash = ClientState.clock;
        flashOk = ok;
        if (!ok) com.alvevo.authcore.client.fx.CoreFx.aberration(0.5f, 8);
    }

    /**
     * Clearing keys stops key from consuming presses and makes render show the result, fading over
     * 30 ticks.
     */
    static void end(boolean w) { keys = null; won = w; endAt = ClientState.clock; }

    static boolean active() { return keys != null; }

    private static KeyMapping mapping(int key) {
        Options o = Minecraft.getInstance().options;
        return switch (key) {
            case 0 -> o.keyUp;
            case 1 -> o.keyLeft;
            case 2 -> o.keyDown;
            case 3 -> o.keyRight;
            default -> o.keyJump;
        };
    }

    /**
     * While a prompt is up, sends a pressed movement or jump key to the server.
     * Returns whether the key was one of them and so consumed.
     */
    static boolean key(int keyCode, int scanCode) {
        // Once index passes the last key, presses are no longer consumed.
        if (keys == null || index >= keys.length) return false;
        // Sends the first matching mapping of codes 0 to 4; index is not advanced here, so repeat
        // presses resend it until progress arrives.
        for (int k = 0; k < 5; k++) {
            if (mapping(k).matches(keyCode, scanCode)) {
                GluttonyNetwork.toServer(new GluttonyNetwork.QteKeyMsg(index, k));
                return true;
            }
        }
        return false;
    }

    static void render(GuiGraphics g, int w, int h, float partial) {
        var font = Minecraft.getInstance().font;
        if (keys == null) {
            float since = (ClientState.clock - endAt) + partial;
            if (since < 30) {
                // Alpha falls linearly, so 15 ticks after the end it is 0.5.
                float a = 1f - since / 30f;
                var text = Component.translatable(won ? "reauthgluttony.qte.won"
                        : "reauthgluttony.qte.lost");
                g.drawCenteredString(font, text, w / 2, h / 2 - 4,
                        Style.alpha(won ? Style.EMERALD : Style.BLOOD, a));
            }
            return;
        }
        if (index >= keys.length) return;
        // Fraction of the prompt's time used, clamped to 0 to 1; per 20 and 10 ticks gives 0.5.
        float t = Mth.clamp((ClientState.clock - promptAt + partial) / (float) per, 0, 1);
        int cx = w / 2, cy = h / 2 + 30;
        int bw = 44, bh = 26;

        boolean hit = ClientState.clock - flash < 4;
        int edge = hit ? (flashOk ? Style.EMERALD : Style.BLOOD) : Style.BONE;
        Style.chamfer(g, cx - bw / 2f, cy - bh / 2f, cx + bw / 2f,
                cy + bh / 2f, 6f, 0xE0240910, 0xE00E0306);
        Style.frame(g, cx - bw / 2f, cy - bh / 2f, cx + bw / 2f, cy + bh / 2f, 6f, edge);

        Component name = mapping(keys[index]).getTranslatedKeyMessage();
        g.drawCenteredString(font, name, cx, cy - 4, Style.BONE);

        // Two rows of fangs close in on the prompt box as its time runs out.
        float reach = 30f * (1f - t) + 2f;
        Style.fangs(g, cx - 34, cx + 34, cy - bh / 2f - reach, 7f, 9f, true, 77, 0.95f);
        Style.fangs(g, cx - 34, cx + 34, cy + bh / 2f + reach, 7f, 9f, false, 91, 0.95f);

        // Flush the batched shapes before drawing the pips and readouts.
        g.flush();

        // one pip per key
        for (int i = 0; i < keys.length; i++) {
            // Done keys are green, the current key is bone, and later keys are faded.
            int c = i < index ? Style.EMERALD : i == index ? Style.BONE
                    : Style.alpha(Style.BONE_SHADE, 0.4f);
            // Pips are 6 wide on a 10 step starting 5 per key left of centre; 3 keys start at
            // cx-15, cx-5 and cx+5.
            Style.rect(g, cx - keys.length * 5 + i * 10, cy + 44,
                    cx - keys.length * 5 + i * 10 + 6, cy + 46, c);
        }
        Component header = Component.translatable(ClientState.glutton()
                ? "reauthgluttony.qte.hold" : "reauthgluttony.qte.struggle");
        g.drawCenteredString(font, header, cx, cy - 52, Style.alpha(Style.BONE, 0.9f));
        g.drawCenteredString(font, Component.translatable("reauthgluttony.qte.lives", lives),
                cx, cy + 50, Style.alpha(Style.BLOOD, 0.9f));
    }

    /**
     * Unlike end, this leaves won and endAt as they were.
     */
    static void clear() { keys = null; }
}
