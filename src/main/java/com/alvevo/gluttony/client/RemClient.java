package com.alvevo.gluttony.client;

import com.alvevo.authcore.client.fx.CoreFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Falling asleep and being asleep: an ink blot spreads across the screen and
 *  the eyelids blink shut during the fall, a black screen fades out once asleep,
 *  and the shared effect scheduler drives the post look underneath. */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class RemClient {
    private RemClient() {}

    private static int fallStart = -1;
    private static int fallLength = 120;
    private static boolean asleep;
    private static int asleepAt = -1000;

    /**
     * Phase 0 starts the fall and 1 means asleep. Any other value wakes the player. During the
     * fall, ticks sets its length.
     */
    static void accept(int phase, int ticks) {
        switch (phase) {
            case 0 -> { // falling asleep
                fallStart = ClientState.clock;
                // Held to at least 20 ticks, so onHud never divides by zero and the blot and
                // blinks always have time to play.
                fallLength = Math.max(20, ticks);
                CoreFx.play(fallLength, (t, s, p) -> {
                    // Desaturation is already at its full 0.85 halfway through the fall, because t
                    // * 2 is clamped to 1.
                    s.desaturate += 0.85F * Mth.clamp(t * 2F, 0F, 1F);
                    s.zoomBlur   += 0.10F + 0.35F * t;
                    s.aberration += 0.15F;
                    s.grain      += 0.20F * t;
                });
            }
            case 1 -> { // asleep: the camera is handed to RemCamera
                fallStart = -1;
                asleep = true;
                asleepAt = ClientState.clock;
                RemCamera.open();
            }
            default -> { // awake
                fallStart = -1;
                asleep = false;
                RemCamera.close();
                CoreFx.burn(0xF4F0E8, 0.4F, 30);
            }
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        // Clears the sleep state, the camera and the body renderer, so nothing carries into the
        // next world joined.
        if (Minecraft.getInstance().player == null) { // left the world: reset everything
            asleep = false;
            RemCamera.close();
            fallStart = -1;
            RemBodyRenderer.clear();
            return;
        }
        // If phase 1 never arrives, the overlay is dropped 200 ticks after the fall should have
        // ended. A 120-tick fall clears after 320 ticks.
        if (fallStart >= 0 && ClientState.clock - fallStart > fallLength + 200) fallStart = -1; // the fall timed out
        if (asleep) CoreFx.sustain("reauthgluttony:asleep", (t, s, p) -> {
            s.desaturate += 0.75F; s.grain += 0.3F; s.addVignette(0x050404, 0.4F);
        });
    }

    /** deterministic [0,1] from two small indices, so the blot is still */
    private static float hash(int i, int k) {
        // The same pair always gives the same value, so the wedge shapes hold still from frame to
        // frame.
        int h = i * 0x165667B1 + k * 0x27D4EB2F;
        h = (h ^ h >>> 13) * 0x4BF19F61;
        return ((h ^ h >>> 16) & 0xFFFF) / 65535F;
    }

    /**
     * Lowest priority makes this run after other handlers of the event, so it draws over their
     * output.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHud(RenderGuiEvent.Post event) {
        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        if (fallStart >= 0) {
            // Adding the partial tick moves the overlay smoothly between client ticks.
            float t = Mth.clamp((ClientState.clock - fallStart + partial) / fallLength, 0F, 1F);
            ink(g, w, h, t);
            lids(g, w, h, t);
        } else if (asleep) {
            // black screen fading out over the first 40 ticks asleep
            float a = 1F - Mth.clamp((ClientState.clock - asleepAt + partial) / 40F, 0F, 1F);
            if (a > 0.01F) Style.rect(g, 0, 0, w, h, Style.alpha(0xFF000000, a));
        }
        g.flush();
    }

    /** ink blot: jagged wedges from the screen edge, creeping in toward the center */
    private static void ink(GuiGraphics g, int w, int h, float t) {
        // Nothing shows until t = 0.1, and the reach is full by t = 0.8. At t = 0.45 it is 0.5.
        float reach = Mth.clamp((t - 0.1F) / 0.7F, 0F, 1F);
        if (reach <= 0F) return;
        int blots = 18;
        float cx = w / 2F, cy = h / 2F;
        float time = ClientState.clock / 20F;
        int ink  = 0xF0060404;
        int soft = 0x060404;
        for (int i = 0; i < blots; i++) {
            // Wedge i spans its own slot of the circle with each end pushed up to 0.6 of a slot
            // further, so neighbouring wedges overlap unevenly.
            float a0 = (i + hash(i, 1) * 0.6F) / blots * Mth.TWO_PI;
            float a1 = (i + 1 + hash(i, 2) * 0.6F) / blots * Mth.TWO_PI;
            float e0 = edge(a0, w, h), e1 = edge(a1, w, h);
            float am = (a0 + a1) / 2F;
            float em = edge(am, w, h);
            float depth = reach * (0.35F + 0.35F * hash(i, 3)) + 0.03F * Mth.sin(time * 1.3F + i); // tendrils sway
            // The tip stops short of the center by depth, a fraction of the edge distance. That is
            // at most 0.7 plus 0.03 of sway.
            float tip = em * (1F - depth);
            Style.quad(g, cx + Mth.cos(a0) * e0, cy + Mth.sin(a0) * e0,
                    cx + Mth.cos(am) * tip, cy + Mth.sin(am) * tip,
                    cx + Mth.cos(a1) * e1, cy + Mth.sin(a1) * e1,
                    cx + Mth.cos(am) * em * 1.2F, cy + Mth.sin(am) * em * 1.2F,
                    ink, soft, ink, ink); // the inner tip fades out
        }
    }

    private static float edge(float a, int w, int h) {
        float c = Math.abs(Mth.cos(a)), s = Math.abs(Mth.sin(a));
        // Distance from the center to the screen border along angle a. The near-zero guard keeps
        // an axis-aligned angle from dividing by zero. On a 400x200 screen, angle 0 gives 200 *
        // 1.05 = 210.
        float tx = c < 1e-4F ? Float.MAX_VALUE : (w / 2F) / c;
        float ty = s < 1e-4F ? Float.MAX_VALUE : (h / 2F) / s;
        return Math.min(tx, ty) * 1.05F; // just past the screen edge
    }

    /** two blinks, then the lids hold the screen shut */
    private static void lids(GuiGraphics g, int w, int h, float t) {
        float shut = 0F;
        // The first blink peaks at 0.65 closed at t = 0.68. The second peaks at 0.88 at t = 0.84.
        // Then the lids close fully between t = 0.88 and 0.96.
        shut = Math.max(shut, bump(t, 0.58F, 0.68F, 0.74F, 0.65F));
        shut = Math.max(shut, bump(t, 0.76F, 0.84F, 0.88F, 0.88F));
        if (t > 0.88F) shut = Math.max(shut, Mth.clamp((t - 0.88F) / 0.08F, 0F, 1F));
        if (shut <= 0F) return;
        // Each lid covers half the height times shut, so at shut = 1 the two lids meet in the
        // middle.
        float half = (h / 2F) * shut;
        int lid    = 0xFF070505;
        int rim    = 0x070505;
        Style.gradient(g, 0, 0, w, half, lid, lid);
        Style.gradient(g, 0, half, w, half + h * 0.06F, lid, rim);          // soft lid edge
        Style.gradient(g, 0, h - half - h * 0.06F, w, h - half, rim, lid);
        Style.gradient(g, 0, h - half, w, h, lid, lid);
    }

    /** a linear rise from {@code from} to {@code peak} at {@code top}, back to zero at {@code to} */
    private static float bump(float t, float from, float top, float to, float peak) {
        // Zero outside (from, to). For the first blink, t = 0.63 gives 0.65 * 0.05 / 0.1 = 0.325.
        if (t <= from || t >= to) return 0F;
        return t < top ? peak * (t - from) / (top - from) : peak * (to - t) / (to - top);
    }
}
