package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.gluttony.GluttonyMod;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * A scribble painted over a model's head part from a mask texture laid out in
 * the UV space of the head's front face, so it follows the model's own shape.
 *
 * Four frames per key, cycled by clock; the strokes are seeded from the key.
 */
public final class ScribbleMask {
    private ScribbleMask() {}

    private static final int SIZE = 512;
    private static final int FRAMES = 4;
    /**
     * One entry per key, never evicted. Every entity sharing a key also shares its textures,
     * measured from the first part seen.
     */
    private static final Map<String, ResourceLocation[]> MASKS = new HashMap<>();

    /** the frames for a key, drawn on first use; null when the part has no front face
     *  (cached as an empty array so it is not measured again) */
    private static ResourceLocation[] masks(String key, ModelPart part, float eyes) {
        ResourceLocation[] have = MASKS.get(key);
        // An empty array marks a part already found to have no front face.
        if (have != null) return have.length == 0 ? null : have;
        float[] face = front(part);
        if (face == null) { MASKS.put(key, new ResourceLocation[0]); return null; }
        ResourceLocation[] out = new ResourceLocation[FRAMES];
        for (int f = 0; f < FRAMES; f++) {
            NativeImage img = new NativeImage(SIZE, SIZE, true); // transparent: only the strokes show
            img.fillRect(0, 0, SIZE, SIZE, 0);
            // Seeded only from the key and the frame, so a key always gets the same strokes.
            // Changing the order in which draw takes random numbers changes every mask.
            draw(img, face, eyes, new Random(key.hashCode() * 31L + f));
            ResourceLocation id = GluttonyMod.id("scribble/" + Integer.toHexString(key.hashCode()) + "_" + f);
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(img));
            out[f] = id;
        }
        MASKS.put(key, out);
        return out;
    }

    /** the UV bounds of the part's largest front-facing quad; null if it has none */
    private static float[] front(ModelPart part) {
        float xr = part.xRot, yr = part.yRot, zr = part.zRot;
        // Rotations are zeroed so the normals come out in the part's own space, where the front
        // faces -Z. The finally block restores them even if rendering throws.
        part.xRot = part.yRot = part.zRot = 0F; // read the quads unrotated
        Recorder rec = new Recorder();
        try {
            // The light and overlay values make no difference, because the Recorder ignores
            // everything but UVs and normals.
            part.render(new PoseStack(), rec, 0xF000F0, OverlayTexture.NO_OVERLAY);
        } finally {
            part.xRot = xr; part.yRot = yr; part.zRot = zr;
        }
        return rec.best;
    }

    /** collects the quads a model part emits, keeps the biggest front face */
    private static final class Recorder implements VertexConsumer {
        /**
         * The bounds are stored as u0, v0, u1, v1 in texture UV units.
         */
        float[] best;
        private float area;
        private final float[] us = new float[4], vs = new float[4];
        private float nz;
        private int n;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) { return this; }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) { return this; }

        @Override
        public VertexConsumer setUv(float u, float v) { return this; }

        @Override
        public VertexConsumer setUv1(int u, int v) { return this; }

        @Override
        public VertexConsumer setUv2(int u, int v) { return this; }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) { return this; }

        /**
         * Only this overload records anything; the single-attribute setters do nothing.
         */
        @Override
        public void addVertex(float x, float y, float z, int color, float u, float v,
                              int overlay, int light, float nx, float ny, float nz0) {
            // Every four vertices close one quad, and the normal of the fourth vertex decides
            // whether it faces front.
            us[n] = u; vs[n] = v; nz = nz0;
            if (++n < 4) return;
            n = 0;
            if (nz > -0.9F) return; // only quads facing -Z (the front) count
            float u0 = Math.min(Math.min(us[0], us[1]), Math.min(us[2], us[3]));
            float u1 = Math.max(Math.max(us[0], us[1]), Math.max(us[2], us[3]));
            float v0 = Math.min(Math.min(vs[0], vs[1]), Math.min(vs[2], vs[3]));
            float v1 = Math.max(Math.max(vs[0], vs[1]), Math.max(vs[2], vs[3]));
            float ar = (u1 - u0) * (v1 - v0);
            // The comparison is strict, so on a tie the first quad seen is kept.
            if (ar > area) { area = ar; best = new float[]{u0, v0, u1, v1}; }
        }
    }

    // ==== the scribble on a raster: two looping strokes across the face at eye height ====
    private static void draw(NativeImage img, float[] face, float eyes, Random r) {
        // UV bounds become pixel bounds on the SIZE square. Bounds 0.125 to 0.25 give a face from
        // pixel 64, 64 pixels wide.
        float fx0 = face[0] * SIZE, fy0 = face[1] * SIZE;
        float fw = (face[2] - face[0]) * SIZE, fh = (face[3] - face[1]) * SIZE;
        float y0 = fy0 + fh * eyes; // eye height
        // strokes run from past one side of the face to past the other
        float reach = fx0 - fw * 0.40F;
        float far = fx0 + fw * 1.40F;
        float amp = fh * 0.17F;
        // The pen is at least 1.2 pixels, so a tiny face still gets a visible line.
        float pen = Math.max(1.2F, fh * 0.045F); // pen relative to the face

        for (int p = 0; p < 2; p++) { // one stroke each way
            boolean counter = p == 1;
            float base = (r.nextFloat() - 0.5F) * fh * 0.08F;
            float ang = r.nextFloat() * Mth.TWO_PI;
            float px = 0F, py = 0F;
            int steps = 160;
            for (int k = 0; k <= steps; k++) {
                float t = k / (float) steps;
                ang += 0.22F + 0.12F * r.nextFloat();
                float swell = amp * (0.6F + 0.6F * r.nextFloat());
                float sx = Mth.lerp(t, counter ? far : reach, counter ? reach : far)
                        + Mth.cos(ang) * swell * 0.7F;
                float sy = y0 + base + Mth.sin(ang) * swell;
                // The pen tapers to half its width at both ends of a stroke.
                if (k > 0) line(img, px, py, sx, sy, pen * (0.5F + 0.5F * Mth.sin(t * Mth.PI)));
                px = sx; py = sy;
            }
        }
    }

    private static void line(NativeImage img, float ax, float ay, float bx, float by, float radius) {
        float len = Mth.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay));
        // Two stamps per pixel of length make the round dots overlap into a solid line. A
        // zero-length segment still gets one stamp at each end.
        int steps = Math.max(1, (int) (len * 2));
        for (int i = 0; i <= steps; i++) {
            float x = Mth.lerp(i / (float) steps, ax, bx);
            float y = Mth.lerp(i / (float) steps, ay, by);
            int rr = (int) Math.ceil(radius);
            for (int dy = -rr; dy <= rr; dy++)
                for (int dx = -rr; dx <= rr; dx++) {
                    if (dx * dx + dy * dy > radius * radius) continue; // round pen, not a square
                    int px = (int) x + dx, py = (int) y + dy;
                    // Stamps outside the image are dropped, because strokes reach past the face.
                    if (px < 0 || py < 0 || px >= SIZE || py >= SIZE) continue;
                    img.setPixelRGBA(px, py, 0xF2060405);
                }
        }
    }

    private static ResourceLocation frame(ResourceLocation[] frames, LivingEntity e) {
        // The frame advances every 3 ticks. The entity id offsets it, and floorMod keeps the index
        // non-negative.
        return frames[Math.floorMod(ClientState.clock / 3 + e.getId(), FRAMES)];
    }

    /** players: the mask drawn on the hat part */
    public static final class PlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        public PlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer p,
                           float limbSwing, float limbSwingAmount, float partial, float age, float headYaw, float headPitch) {
            float a = Scribble.amount(p);
            if (a <= 0.01F || p.isInvisible()) return;
            ModelPart hat = getParentModel().hat;
            // measure and render the hat even when the skin hides it, then restore
            boolean shown = hat.visible;
            hat.visible = true;
            // 0.45 places the strokes 45% of the way down the face.
            ResourceLocation[] frames = masks("player", hat, 0.45F);
            if (frames == null) { hat.visible = shown; return; }
            // The tint is white with alpha 0.45 at amount 0, rising to 1 at amount 1.
            hat.render(pose, buffers.getBuffer(RenderType.entityTranslucent(frame(frames, p))),
                    light, OverlayTexture.NO_OVERLAY,
                    FastColor.ARGB32.colorFromFloat(Mth.clamp(0.45F + 0.55F * a, 0, 1), 1, 1, 1));
            // The skin's own hat visibility is put back, so later rendering sees it unchanged.
            hat.visible = shown;
        }
    }

    /** mobs with a head: the mask drawn on the head part */
    public static final class MobLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
        private final String key;

        public MobLayer(RenderLayerParent<T, M> parent, String key) {
            super(parent);
            this.key = key;
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, T e,
                           float limbSwing, float limbSwingAmount, float partial, float age, float headYaw, float headPitch) {
            // Models without a head part get no mask.
            if (!(getParentModel() instanceof HeadedModel headed)) return;
            float a = Scribble.amount(e);
            if (a <= 0.01F || e.isInvisible()) return;
            ModelPart head = headed.getHead();
            ResourceLocation[] frames = masks(key, head, 0.42F);
            if (frames == null) return; // the head has no front face
            head.render(pose, buffers.getBuffer(RenderType.entityTranslucent(frame(frames, e))),
                    light, OverlayTexture.NO_OVERLAY,
                    FastColor.ARGB32.colorFromFloat(Mth.clamp(0.45F + 0.55F * a, 0, 1), 1, 1, 1));
        }
    }
}
