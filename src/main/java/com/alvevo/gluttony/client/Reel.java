/*
 * Plays a timed client-side cinematic, either from PNG frames decoded into dynamic textures or,
 * when no frames exist, from a mob model turning slowly. All state is static, so only one reel
 * exists at a time. play clears the previous reel through stop and registers the new textures. It
 * also fixes the ticks per frame and the total length. tick ends the reel once the age measured on
 * ClientState.clock passes total, and otherwise feeds screen effects scaled by the fade strength.
 * render uses the same age to pick a frame and then draws the text. inject can add frames late and
 * restart the clock, and stop releases the textures and both effect keys.
 */
package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.authcore.client.fx.PostPass;
import com.alvevo.gluttony.GluttonyMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/** The memory-reel cinematic, played on the client. Captured frames play in one of
 *     four modes; a mob without frames is shown as a slowly turning model instead.
 *     A name, a caption and the life lines are drawn under it. */
final class Reel {

    static final int FRAGMENT = 3;

    private Reel() {}

    /**
     * Textures for the current reel, in playback order. Their ids reel/0, reel/1 and so on are
     * reused by every reel, which works because stop releases them first.
     */
    private static final List<ResourceLocation> TEXTURES = new ArrayList<>();
    /**
     * -1 means no reel is playing; 0 to 2 pick their own look, and any other value takes the
     * default branches.
     */
    private static int mode = -1;
    private static String name = "";
    private static String caption = "";
    private static List<String> life = List.of();
    private static Entity tableau;
    /**
     * start is the clock value at which the reel began, per is the clock span of one frame, and
     * total is the reel's whole length.
     */
    private static int start, per, total;
    /**
     * Width over height of the last frame decoded; all frames are drawn with it.
     */
    private static float aspect = 16f / 9f;
    /**
     * The low 16 bits of nanoTime, which vary the band jitter and the shader seed from one reel to
     * the next.
     */
    private static int seed;

    static void play(int m, String who, String type, boolean player,
                     List<String> lines, List<byte[]> frames, String line) {
        // Releasing the old reel first frees the reel/N ids before they are registered again
        // below.
        stop();
        mode = m;
        name = who;
        caption = line;
        life = lines;
        seed = (int) (System.nanoTime() & 0xffff);
        start = ClientState.clock;
        Minecraft mc = Minecraft.getInstance();
        int count = 0;
        // Mode 0 only shows the last eight frames.
        var use = (m == 0 && frames.size() > 8)
                ? frames.subList(frames.size() - 8, frames.size()) : frames;
        for (byte[] png : use) {
            // Empty frames are skipped without a log line.
            if (png.length == 0) continue;
            try {
                NativeImage img = NativeImage.read(png);
                // Each decoded frame overwrites aspect, so the last one read wins.
                aspect = (float) img.getWidth() / img.getHeight();
                ResourceLocation id = GluttonyMod.id("reel/" + count++);
                mc.getTextureManager().register(id, new DynamicTexture(img));
                TEXTURES.add(id);
            } catch (Exception e) {
                GluttonyMod.LOGGER.debug("[Gluttony] a memory frame could not be read: {}", e.toString());
            }
        }
        // Mode 0 gets 10 per frame, 1 gets 18, 2 gets 16, and every other mode gets 90.
        per = m == 0 ? 10 : m == 1 ? 18 : m == 2 ? 16 : 90;
        // A mob is shown only when nothing decoded, it is not a player and a level exists. A type
        // the registry lacks leaves tableau null, and then only text is drawn.
        if (TEXTURES.isEmpty() && !player && mc.level != null) {
            EntityType<?> t = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(type)).orElse(null);
            tableau = t == null ? null : t.create(mc.level);
            total = 60;
        } else if (TEXTURES.isEmpty()) {
            total = m == 3 ? 70 : 50;
        } else {
            // For example, mode 1 with 5 frames runs 5 * 18 + 10 = 100, and mode 2 with 5 frames
            // runs 5 * 16 + 30 = 110.
            total = TEXTURES.size() * per + (m == 2 ? 30 : 10);
        }
        if (m == 2) {
            CoreFx.burn(0xFFF4E0, 0.8f, 40);
            CoreFx.bloom(1f, total);
        }
    }

    /** Late frames for a reel that is already playing without any; they take the
     *     place of the tableau and restart the reel's clock. */
    static void inject(List<byte[]> frames) {
        // Frames are accepted only while a reel plays and has none of its own.
        if (mode < 0 || !TEXTURES.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        int count = 0;
        for (byte[] png : frames) {
            try {
                NativeImage img = NativeImage.read(png);
                aspect = (float) img.getWidth() / img.getHeight();
                ResourceLocation id = GluttonyMod.id("reel/" + count++);
                mc.getTextureManager().register(id, new DynamicTexture(img));
                TEXTURES.add(id);
            } catch (Exception e) {
                GluttonyMod.LOGGER.debug("[Gluttony] a mob's frame could not be read: {}", e.toString());
            }
        }
        // If nothing decoded, the reel keeps running unchanged, tableau included.
        if (TEXTURES.isEmpty()) return;
        tableau = null;
        start = ClientState.clock;
        // Keeps the per chosen by play and adds a 10 tail for every mode.
        total = TEXTURES.size() * per + 10;
    }

    static ResourceLocation current(float partial) {
        // Null while idle or when the reel has no frames.
        if (mode < 0) return null;
        int i = frameIndex(ClientState.clock - start + partial);
        return i < 0 ? null : TEXTURES.get(i);
    }

    static float aspect() {
        return aspect;
    }

    static boolean active() {
        return mode >= 0;
    }

    static void tick() {
        if (mode < 0) return;
        // Stops on the first tick whose age exceeds total, for example at age 101 when total is
        // 100.
        if (ClientState.clock - start > total) {
            stop();
            return;
        }
        float k = strength(ClientState.clock - start);
        // The lambda needs an effectively final copy, so it sees the mode as it was on this tick.
        int m = mode;
        CoreFx.sustain("reauthgluttony:reel", (t, s, passes) -> {
            switch (m) {
                case 0 -> {
                    s.desaturate += 0.6f * k;
                    s.addVignette(0x061A10, 0.8f * k);
                }
                case 1 -> {
                    s.desaturate += 0.4f * k;
                    s.grain += 0.6f * k;
                }
                case 2 -> s.grain += 0.3f * k;
                default -> {
                    s.grain += 1.0f * k;
                    s.aberration += 0.4f * k;
                }
            }
        });
    }

    /** Which frame of the recording is showing, from the reel's age. */
    private static int frameIndex(float age) {
        if (TEXTURES.isEmpty()) return -1;
        // For example, with per 18 an age of 40 gives frame 2. Ages past the end clamp to the last
        // frame, so it holds through the tail.
        return Mth.clamp((int) (age / per), 0, TEXTURES.size() - 1);
    }

    /** The reel's fade in and out at the ends, so frames don't snap. */
    private static float strength(float age) {
        // Ramps in over the first 6 and out over the last 10. With total 100, age 3 gives 0.5 and
        // age 95 gives 0.5.
        return Mth.clamp(Math.min(age / 6f, (total - age) / 10f), 0f, 1f);
    }

    static void render(GuiGraphics g, int w, int h, float partial) {
        if (mode < 0) return;
        float age = ClientState.clock - start + partial;
        float k = strength(age);
        Font font = Minecraft.getInstance().font;
        int i = frameIndex(age);
        // The frame goes through the post pass; if that does not take it, it is
        //     drawn directly on the screen.
        if (i >= 0 && !post(i, age, k, partial)) {
            frame(g, w, h, i, age, k);
        }
        // The model is drawn only when there are no frames and the tableau is a living entity.
        if (i < 0 && tableau instanceof LivingEntity living) tableau(g, w, h, living, age, k);
        // Name, caption and life lines under the frame.
        String title = mode == 2 ? "" : name;
        // Starts just under the frame, whose half-height is 0.31 of the screen outside mode 2.
        int y = h / 2 + (int) (h * 0.31f) + 8;
        if (!title.isEmpty()) {
            g.drawCenteredString(font, title, w / 2, y, Style.alpha(Style.EMERALD, k));
            y += 11;
        }
        if (!caption.isEmpty()) {
            g.drawCenteredString(font, Component.translatable(caption), w / 2, y, Style.alpha(Style.BONE, k));
            y += 11;
        }
        // One life line appears per 12 of age, up to 4 lines; age 30 shows 3.
        int shown = Math.min(life.size(), (int) (age / 12f) + 1);
        for (int l = 0; l < shown && l < 4; l++) {
            g.drawCenteredString(font, describe(life.get(l)), w / 2, y + l * 10, Style.alpha(Style.BONE_SHADE, k * 0.9f));
        }
    }

    /** Sends the frame through the "memory" post pass. */
    private static boolean post(int i, float age, float k, float partial) {
        Minecraft mc = Minecraft.getInstance();
        // The texture's GL id is looked up on each call so the shader samples the current frame.
        int texId = mc.getTextureManager().getTexture(TEXTURES.get(i)).getId();
        // Progress through this frame from 0 to 1: with per 16, frame 2 at age 40 gives 0.5.
        float local = Mth.clamp((age - i * per) / per, 0f, 1f);
        float m = mode;
        float a = aspect;
        // Offsetting the seed by the index gives each frame its own noise.
        float sd = seed + i;
        float time = (ClientState.clock + partial) / 20f;
        float whole = Mth.clamp(age / total, 0f, 1f);
        return CoreFx.sustain("reauthgluttony:reel_frame", (t, s, passes) -> passes.add(
                new PostPass("memory", u -> {
                    u.glTexture("MemorySampler", texId);
                    // P0 carries mode, frame progress, whole-reel progress and strength; P1
                    // carries aspect, seed and the clock divided by 20.
                    u.f4("P0", m, local, whole, k);
                    u.f4("P1", a, sd, time, 0f);
                })));
    }

    private static void frame(GuiGraphics g, int w, int h, int i, float age, float k) {
        float local = Mth.clamp((age - i * per) / per, 0f, 1f);
        // A dimming backdrop behind the frame.
        boolean back = mode == 2;
        // Mode 2 sits on a pale backdrop at 0.85 strength, and the others on black at 0.65.
        Style.rect(g, 0, 0, w, h, Style.alpha(back ? 0xFFF8F0E0 : 0xFF000000,
                (back ? 0.85f : 0.65f) * k));
        // Half-sizes. At a screen height of 240 in a mode other than 2 with aspect 16:9, hh is
        // 74.4 and fw is about 132.3 before zoom.
        float hh = back ? h * 0.4f : h * 0.31f;
        float zoom = 1f + 0.07f * local; // the reel's slow push-in
        float fw = hh * aspect * zoom;
        float fh = hh * zoom;
        float cx = w / 2f;
        float cy = h / 2f;
        // Batched draws are flushed before the shader colour changes, so they keep their own tint.
        g.flush();
        RenderSystem.enableBlend();
        switch (mode) {
            case 0 -> {
                // Red and blue copies start apart and close in on the frame, with a
                //     fading flash at the start.
                float split = (1f - local) * (1f - local) * 6f;
                if (split > 0.3f) {
                    blit(g, i, cx - split, cy, fw, fh, 1f, 0.3f, 0.3f, 0.35f * k);
                    blit(g, i, cx + split, cy, fw, fh, 0.3f, 0.4f, 1f, 0.35f * k);
                }
                blit(g, i, cx, cy, fw, fh, 0.72f, 1f, 0.8f, k);
                // Decays from 0.6 and drops under the 0.02 cutoff at local ≈ 0.28.
                float flash = (float) Math.exp(-local * 12f) * 0.6f;
                if (flash > 0.02f) Style.rect(g, cx - fw, cy - fh, cx + fw, cy + fh,
                        Style.alpha(0xFFB8FFD8, flash * k));
            }
            case 1 -> {
                // The previous frame fades out while the current one fades in.
                if (i > 0 && local < 0.35f) blit(g, i - 1, cx, cy, fw, fh, 0.95f, 0.95f, 0.85f,
                        (1f - local / 0.35f) * 0.8f * k);
                blit(g, i, cx, cy, fw, fh, 0.95f, 0.95f, 0.85f,
                        Math.min(1f, local / 0.35f) * 0.8f * k);
            }
            case 2 -> {
                // Developing out of the whiteout.
                float develop = Mth.clamp(local / 0.55f, 0f, 1f);
                // A smoothstep over the first 55% of the frame, easing in and out of the whiteout.
                develop = develop * develop * (3f - 2f * develop);
                blit(g, i, cx, cy, fw, fh, 1.06f, 1f, 0.86f, develop * k);
                Style.rect(g, cx - fw, cy - fh, cx + fw, cy + fh,
                        Style.alpha(0xFFFFF6E8, (1f - develop) * k));
            }
            default -> {
                // The frame in horizontal bands that slip sideways at random and
                //     flicker every few beats.
                int bands = 9;
                int beat = (int) (age / 3f);
                // Flickers when four bits of a hash of the beat are all zero, about one beat in
                // 16, where a beat lasts 3 of age.
                boolean flicker = ((beat * 1103515245 + seed) >>> 16 & 15) == 0;
                for (int b = 0; b < bands; b++) {
                    int hb = b * 374761393 + beat * 668265263 + seed;
                    // A band slips when three hash bits are zero, about one in 8, by an offset
                    // between -9 and 9 pixels.
                    float slip = ((hb >>> 13) & 7) == 0 ? (((hb >>> 16) & 15) - 7.5f) * 1.2f : 0f;
                    float v0 = (float) b / bands;
                    float v1 = (float) (b + 1) / bands;
                    blitBand(g, i, cx + slip, cy, fw, fh, v0, v1, 0.78f, (flicker ? 0.4f : 0.9f) * k);
                }
            }
        }
        // Restores the neutral tint so later GUI draws are not coloured.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private static void blit(GuiGraphics g, int i, float cx, float cy, float fw, float fh,
                             float r, float gg, float b, float a) {
        // Near-invisible copies are skipped entirely.
        if (a <= 0.01f) return;
        RenderSystem.setShaderColor(r, gg, b, a);
        int x0 = Math.round(cx - fw);
        int y0 = Math.round(cy - fh);
        int ww = Math.round(fw * 2);
        int hh = Math.round(fh * 2);
        // Passing the draw size as the texture size stretches the whole image over the frame box.
        g.blit(TEXTURES.get(i), x0, y0, 0, 0, ww, hh, ww, hh);
        // Flushed right away so this colour applies to this draw alone.
        g.flush();
    }

    /** A horizontal strip of the recording, used by the banded effect. */
    private static void blitBand(GuiGraphics g, int i, float cx, float cy, float fw, float fh,
                                 float v0, float v1, float grey, float a) {
        RenderSystem.setShaderColor(grey, grey * 0.97f, grey * 0.94f, a);
        int ww = Math.round(fw * 2);
        int hh = Math.round(fh * 2);
        int x0 = Math.round(cx - fw);
        // Places the strip at its share of the frame's height.
        int y0 = Math.round(cy - fh + v0 * hh);
        // At least one pixel high, so rounding never drops a band.
        int bandH = Math.max(1, Math.round((v1 - v0) * hh));
        // Using v0 * hh as the texture offset against a texture height of hh samples the matching
        // strip of the image.
        g.blit(TEXTURES.get(i), x0, y0, 0, v0 * hh, ww, bandH, ww, hh);
        g.flush();
    }

    /** A mob with no recording: its model turning slowly on a dark backdrop. */
    private static void tableau(GuiGraphics g, int w, int h, LivingEntity entity, float age, float k) {
        Style.rect(g, 0, 0, w, h, Style.alpha(0xFF000000, 0.6f * k));
        // Fits the larger box side to about 40 pixels, with a floor of 0.6: a height of 1.8 gives
        // 22.2, drawn at size 22.
        float scale = 40f / Math.max(0.6f, Math.max(entity.getBbHeight(), entity.getBbWidth()));
        // The gaze point swings up to 40 pixels either side, with a period of about 126 of age.
        float turn = (float) Math.sin(age / 20f) * 40f;
        g.flush();
        RenderSystem.setShaderColor(0.75f, 1f, 0.82f, k);
        int s = Math.round(scale);
        int fx = w / 2;
        int fy = h / 2 + 30;
        // The fake mouse point passed here makes the model turn to follow it as it swings.
        InventoryScreen.renderEntityInInventoryFollowsMouse(
                g, fx - s, fy - s * 2, fx + s, fy, s, 0.0625F, fx - turn, fy - s + 10f, entity);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Turns one life line ("key:value", e.g. "item:minecraft:apple") into its text. */
    static Component describe(String line) {
        // Splits at the first colon only, so "item:minecraft:apple" gives key item and value
        // minecraft:apple.
        int at = line.indexOf(':');
        if (at < 0) return Component.literal(line);
        String key = line.substring(0, at);
        String value = line.substring(at + 1);
        Component v;
        // Values starting with entity. are translated, and others are shown as written.
        if (value.startsWith("entity.")) v = Component.translatable(value);
        else v = Component.literal(value);
        if (key.equals("item")) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(value));
            v = item.getDescription();
        }
        // The key picks the translation reauthgluttony.life.<key>, with the value filled in.
        return Component.translatable("reauthgluttony.life." + key, v);
    }

    static void stop() {
        Minecraft mc = Minecraft.getInstance();
        for (ResourceLocation id : TEXTURES) mc.getTextureManager().release(id);
        TEXTURES.clear();
        mode = -1;
        tableau = null;
        // Both effect keys are released so no post effect outlives the reel.
        CoreFx.release("reauthgluttony:reel");
        CoreFx.release("reauthgluttony:reel_frame");
    }
}
