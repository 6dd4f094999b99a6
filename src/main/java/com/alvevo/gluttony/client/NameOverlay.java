package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the masked names the server sends over entities. Each name shows more the more directly and closely the
 * player looks at it; letters not yet learned are drawn as teeth, and newly learned ones pop in.
 */
final class NameOverlay {
    private NameOverlay() {}

    /** Marks a letter that is not yet learned. */
    private static final char FOREIGN = '\0';

    /** What the server has said of this name, and when each letter was learned. */
    private static final class Veil {
        String masked = "";
        boolean complete, touched;
        int lastSeen;
        float shown;                         // 0 veiled, 1 fully seen — eased, so the drop is felt
        int[] learnedAt = new int[0];        // per letter: when it was learned
    }

    private static final Map<Integer, Veil> SEEN = new HashMap<>();

    /** Takes the names the server sends, noting which letters were just learned. */
    static void accept(List<GluttonyNetwork.Shown> shown) {
        for (GluttonyNetwork.Shown s : shown) {
            // Keyed by entity id; a new id starts with an empty name.
            Veil v = SEEN.computeIfAbsent(s.entity(), k -> new Veil());
            // A new length, first sight included, cannot be compared letter by letter, so every
            // arrival time is reset.
            if (v.learnedAt.length != s.masked().length()) {
                v.learnedAt = new int[s.masked().length()];
                Arrays.fill(v.learnedAt, -1000);   // long ago, so nothing pops on first sight
            } else {
                // a letter that was hidden and is now shown has just been learned
                for (int i = 0; i < s.masked().length(); i++) {
                    char was = i < v.masked.length() ? v.masked.charAt(i) : FOREIGN;
                    // Only hidden-to-shown sets a time; a letter that is hidden again keeps its
                    // old one.
                    if (was == FOREIGN && s.masked().charAt(i) != FOREIGN) v.learnedAt[i] = ClientState.clock;
                }
            }
            v.masked = s.masked();
            v.complete = s.complete();
            v.touched = s.touched();
            v.lastSeen = ClientState.clock;
        }
    }

    /** Whether this overlay draws a name over the entity. */
    static boolean drawn(Entity e) { return ClientState.glutton() && SEEN.containsKey(e.getId()); }

    /** Forgets names not heard of for a while, and eases each one by gaze and closeness. */
    static void tick() {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // A name is kept 40 clock steps without news. Its target drops to 0 after 12, so it eases
        // out before it is forgotten.
        SEEN.values().removeIf(s -> ClientState.clock - s.lastSeen > 40);

        Vec3 eye = mc.player.getEyePosition();
        Vec3 look = mc.player.getLookAngle();
        for (var e : SEEN.entrySet()) {
            Entity entity = mc.level == null ? null : mc.level.getEntity(e.getKey());
            float target;
            if (entity == null || ClientState.clock - e.getValue().lastSeen >= 12) {
                target = 0;
            } else {
                Vec3 to = entity.getEyePosition().subtract(eye);
                double dist = to.length();
                // Both vectors are unit length, so this is the cosine of the angle off the look
                // direction.
                double dot = to.normalize().dot(look);
                // gaze cone: the tolerance narrows slightly with distance
                float cone = (float) Mth.clamp((dot - (0.93 + 0.0025 * dist)) / 0.04, 0, 1);
                // aiming at the thing shows it fully
                boolean crosshair = mc.crosshairPickEntity == entity;
                // At 20 blocks the cone needs a dot of 0.98 and reaches only 0.5 even dead on, so
                // a far name shows fully only under the crosshair.
                target = crosshair ? 1 : cone;
                // beyond 26 blocks nothing shows; from 26 down to 20 it fades in
                target *= (float) Mth.clamp((26.0 - dist) / 6.0, 0, 1);
            }
            Veil s = e.getValue();
            // Moves 18% of the gap each tick: from 0 toward 1 it reads 0.18, then about 0.33.
            s.shown += (target - s.shown) * 0.18f;
        }
    }

    /** Starts a brief pulse over every shown name. */
    static void pulse() { pulseAt = ClientState.clock; }
    /**
     * Far in the past, so no pulse shows at the start.
     */
    private static int pulseAt = -1000;

    /** The names, drawn over each entity. */
    static void render(PoseStack pose, Camera camera, float partial) {
        if (!ClientState.glutton() || SEEN.isEmpty()) return;
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        var font = mc.font;
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 cam = camera.getPosition();
        float now = ClientState.clock + partial;
        float time = now / 20f;
        float sincePulse = (now - pulseAt) / 10f;
        // Lasts 10 clock steps, swelling to 1 at the fifth and back to 0.
        float pulse = sincePulse < 1 ? (float) Math.sin(sincePulse * Math.PI) : 0;

        for (var e : SEEN.entrySet()) {
            Veil s = e.getValue();
            // Easing never reaches zero exactly, so this cut-off is what stops a faded name from
            // being drawn.
            if (s.shown < 0.02f) continue;
            Entity entity = mc.level.getEntity(e.getKey());
            // The player's own name is never drawn.
            if (entity == null || entity == mc.player) continue;

            Vec3 at = entity.getPosition(partial).add(0, entity.getBbHeight() + 0.55, 0);
            pose.pushPose();
            pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
            pose.mulPose(camera.rotation());
            float scale = 0.025f * (1 + 0.15f * pulse);
            // Negative x and y keep the text upright and reading left to right. One font unit is
            // 0.025 blocks, up to 15% larger during a pulse.
            pose.scale(-scale, -scale, scale);

            var m = pose.last().pose();
            float a = s.shown;
            // A complete name breathes between 0.5 and 1.
            float breathe = s.complete ? 0.75f + 0.25f * Mth.sin(time * 3) : 1;

            // a plate behind the name
            int width = 0;
            // Summed with glyphWidth, the same step the letter loop advances by, so the plate
            // stays centred on the letters.
            for (int i = 0; i < s.masked.length(); i++) width += glyphWidth(font, s.masked.charAt(i));
            float x = -width / 2f;
            quad(buffers, m, x - 4, -2, x + width + 4, 10, Style.alpha(0xFF120308, 0.45f * a));
            // a breathing line under a complete name
            if (s.complete)
                quad(buffers, m, x - 2, 10, x + width + 2, 10.8f, Style.alpha(Style.EMERALD, 0.7f * a * breathe));
            // the mark before the name: an eye when complete, a drop when touched
            if (s.complete) eye(buffers, m, x - 9, 4, 4.5f, a);
            else if (s.touched) drop(buffers, m, x - 8, 4, a);
            for (int i = 0; i < s.masked.length(); i++) {
                char c = s.masked.charAt(i);
                int gw = glyphWidth(font, c);
                // 0 at the moment of learning and 1 eight steps later; the -1000 start makes it
                // large.
                float since = (now - s.learnedAt[i]) / 8f;   // how far the letter is through its arrival
                if (c == FOREIGN) {
                    // an unlearned letter: two jittering teeth
                    float jitter = (float) Math.sin(time * 9 + i * 1.7f) * 0.4f;
                    int tooth = Style.alpha(Style.mix(Style.EMERALD_DIM, Style.BONE_SHADE, 0.3f), a * 0.6f);
                    float cx = x + gw / 2f;
                    tri(buffers, m, cx - 2.6f, 2 + jitter, cx + 0.4f, 2 + jitter, cx - 1.1f, 6 + jitter, tooth);
                    tri(buffers, m, cx - 0.4f, 8 + jitter, cx + 2.6f, 8 + jitter, cx + 1.1f, 4 + jitter, tooth);
                } else if (a * Mth.clamp(since, 0, 1) >= 0.03f || since >= 0) {
                    // a learned letter arrives hot and large, then cools and settles to its size
                    float settle = Mth.clamp(since, 0, 1);
                    // At since 0 a letter is 1.7 times its size, 1.175 halfway, and 1 from then
                    // on.
                    float pop = since < 1 ? 1 + 0.7f * (1 - settle) * (1 - settle) : 1;
                    int hot = Style.mix(Style.EYE_CORE, Style.EMERALD, 0.4f);
                    int colour = s.complete ? Style.mix(Style.BONE, Style.EMERALD, breathe) : Style.mix(hot, Style.BONE, settle);
                    if (pulse > 0) colour = Style.mix(colour, Style.EMERALD, pulse);
                    // Starts at 30% of the name's opacity and is full once settle reaches 0.7.
                    float alpha = a * Mth.clamp(0.3f + settle, 0, 1);
                    if (alpha >= 0.03f) {
                        pose.pushPose();
                        // pop scales about the glyph's centre
                        pose.translate(x + gw / 2f, 4, 0);
                        pose.scale(pop, pop, 1);
                        // Light 0xF000F0 is full block and sky light, so names keep their colour
                        // in the dark.
                        font.drawInBatch(String.valueOf(c), -gw / 2f, -4, Style.alpha(colour, alpha),
                                false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
                        pose.popPose();
                    }
                }
                x += gw;
            }
            pose.popPose();
        }
        // Flushes everything queued above now.
        buffers.endBatch();
    }

    /** A flat quad on the overlay's layer, already in its billboarded space. */
    private static void quad(MultiBufferSource b, Matrix4f m, float x0, float y0, float x1, float y1, int c) {
        VertexConsumer v = b.getBuffer(RenderType.textBackground());
        v.addVertex(m, x0, y0, 0).setColor(c).setLight(0xF000F0);
        v.addVertex(m, x0, y1, 0).setColor(c).setLight(0xF000F0);
        v.addVertex(m, x1, y1, 0).setColor(c).setLight(0xF000F0);
        v.addVertex(m, x1, y0, 0).setColor(c).setLight(0xF000F0);
    }

    /** A filled triangle on the overlay's layer, drawn as a quad with its last corner repeated. */
    private static void tri(MultiBufferSource b, Matrix4f m,
                            float x1, float y1, float x2, float y2, float x3, float y3, int c) {
        VertexConsumer v = b.getBuffer(RenderType.textBackground());
        v.addVertex(m, x1, y1, 0).setColor(c).setLight(0xF000F0);
        v.addVertex(m, x2, y2, 0).setColor(c).setLight(0xF000F0);
        v.addVertex(m, x3, y3, 0).setColor(c).setLight(0xF000F0);
        // The repeated corner gives the quad a zero-length fourth side, leaving a triangle.
        v.addVertex(m, x3, y3, 0).setColor(c).setLight(0xF000F0);
    }

    /** The complete mark: an eye — an outer diamond with a smaller, differently coloured diamond inside. */
    private static void eye(MultiBufferSource v, Matrix4f m, float cx, float cy, float r, float a) {
        int e = Style.alpha(Style.EMERALD, a);
        int core = Style.alpha(Style.EYE_CORE, a);
        // the outer diamond
        tri(v, m, cx, cy - r, cx - r * 0.6f, cy, cx + r * 0.6f, cy, e);
        tri(v, m, cx - r * 0.6f, cy, cx, cy + r, cx + r * 0.6f, cy, e);
        // The inner diamond is 45% of the outer, and each is 0.6 as wide as it is tall.
        float k = r * 0.45f;
        tri(v, m, cx, cy - k, cx - k * 0.6f, cy, cx + k * 0.6f, cy, core);
        tri(v, m, cx - k * 0.6f, cy, cx, cy + k, cx + k * 0.6f, cy, core);
    }

    /** The touched mark: a drop, its point up. */
    private static void drop(MultiBufferSource v, Matrix4f m, float cx, float cy, float a) {
        int c = Style.alpha(Style.BLOOD, a);            // dark red
        tri(v, m, cx, cy - 4, cx - 2, cy + 1, cx + 2, cy + 1, c);
        tri(v, m, cx - 2, cy + 1, cx, cy + 3.5f, cx + 2, cy + 1, c);
    }

    private static int glyphWidth(Font font, char c) {
        // Hidden letters take a fixed 7 units; learned ones get one unit of spacing after the
        // glyph.
        return c == FOREIGN ? 7 : font.width(String.valueOf(c)) + 1;
    }

    static void clear() { SEEN.clear(); }
}
