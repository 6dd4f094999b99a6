package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Scrawls ink strokes over the faces of entities, in world space: squiggly
 * ribbons wrapped around a cylinder at head height. How strong the scrawl is
 * depends on memory loss, insanity and how far the entity has been forgotten.
 */
final class Scribble {
    private Scribble() {}

    static boolean preview;

    private static final int INK = 0xE6080506;

    /** scrawl amount for this entity this frame */
    static float amount(Entity e) {
        Minecraft mc = Minecraft.getInstance();
        if (preview) {
            if (e != mc.player) return 0.60F;
            // no scrawl on yourself in first person
            return mc.options.getCameraType().isFirstPerson() ? 0F : 0.60F;
        }

        float a = 0F;
        boolean amnesiac = ClientState.memoryEaten && !ClientState.rem();
        if (amnesiac && e != mc.player && ClientState.known.contains(e.getUUID()))
            a = 0.35F + 0.65F * ClientState.insanity / 100F;
        // Any other player is also scrawled once insanity reaches 75, rising linearly. Insanity 90
        // gives 0.6.
        if (amnesiac && e != mc.player && e instanceof Player && ClientState.insanity >= 75F)
            a = Math.max(a, (ClientState.insanity - 75F) / 25F);
        // entities that are themselves being forgotten; on yourself only in third person and from 75 up
        Float self = ClientState.forgotten.get(e.getUUID());
        if (self != null && !ClientState.glutton()) {
            // Another entity that is 50 forgotten scores 0.12 + 0.88 * 0.5 = 0.56.
            if (e != mc.player) a = Math.max(a, 0.12F + 0.88F * self / 100F);
            else if (!mc.options.getCameraType().isFirstPerson() && self >= 75F)
                a = Math.max(a, (self - 75F) / 25F);
        }
        return Mth.clamp(a, 0F, 1F);
    }

    /** draws the scrawl for every nearby visible living entity, then ends the batch */
    static void render(PoseStack pose, Camera camera, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Skips the entity scan when no rule in amount could give a nonzero value.
        if (!preview && !ClientState.memoryEaten && ClientState.forgotten.isEmpty()) return;

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer v = buffers.getBuffer(RenderType.debugQuads());
        Matrix4f m = pose.last().pose();
        Vec3 cam = camera.getPosition();

        boolean any = false;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof LivingEntity) || e instanceof ArmorStand
                    || e.isInvisible() || e.distanceToSqr(cam) > 1600.0) continue;
            float a = amount(e);
            if (a <= 0.01F) continue;
            face(v, m, (LivingEntity) e, cam, partial, a);
            any = true;
        }
        // The batch is ended only when at least one vertex was added.
        if (any) buffers.endBatch(RenderType.debugQuads());
    }

    // ==== scrawl lines wrapped around a head-shaped cylinder ====
    // r / u / f = head right / up / toward-the-face.

    private static void face(VertexConsumer v, Matrix4f m, LivingEntity e, Vec3 cam, float partial, float a) {
        float yaw = Mth.rotLerp(partial, e.yHeadRotO, e.yHeadRot);
        float pitch = Mth.lerp(partial, e.xRotO, e.getXRot());
        Vec3 f = Vec3.directionFromRotation(pitch, yaw); // toward the face
        Vec3 r = f.cross(new Vec3(0, 1, 0));
        // The cross product with straight up vanishes when the head faces straight up or down, so
        // a fixed axis stands in.
        if (r.lengthSqr() < 1.0e-4) r = new Vec3(1, 0, 0); // looking straight up/down
        r = r.normalize();
        Vec3 u = r.cross(f).normalize();

        // Narrow entities, below 0.75 wide, use the fixed player head sizes.
        boolean player = e instanceof Player || e.getBbWidth() < 0.75F;
        // A mob 1.0 wide gets a radius of 0.32. Very narrow and very wide mobs are held to 0.2 to
        // 0.6.
        float rad = player ? 0.25F : Mth.clamp(e.getBbWidth() * 0.32F, 0.2F, 0.6F); // head radius
        Vec3 center = e.getEyePosition(partial).subtract(0, player ? 0.12 : rad * 0.4, 0);

        // Subtracting the camera position gives camera-relative coordinates for the vertices.
        Vec3 over = center.add(u.scale(player ? 0.25 : rad * 0.5)).subtract(cam);
        float R = rad + 0.02F; // just proud of the skin

        // The entity id offsets the seed so neighbouring entities differ. The clock term redraws
        // the scrawl every 3 ticks.
        int seed = e.getId() * 7919 + ClientState.clock / 3; // redraws every 3 ticks
        // A strong scrawl, above 0.75, adds a second pass that runs the other way round the head.
        int passes = a > 0.75F ? 2 : 1;

        float half = player ? 0.30F : rad * 1.20F;   // how far each stroke reaches around the head
        float band = player ? 0.045F : rad * 0.18F;  // how far each stroke lifts
        float irr  = (player ? 0.016F : rad * 0.06F) * (0.8F + 0.4F * a); // pen width
        for (int p = 0; p < passes; p++) {
            boolean counter = (p & 1) == 1;
            // Offsets of p * 97 give each pass its own random values. The later offsets 3 + k and
            // 200 + k / 5 keep the per-step values apart within a pass.
            float base = (rand(seed, p * 97) - 0.5F) * band * 0.5F;
            int segs = 36;
            float ang = rand(seed, p * 97 + 1) * Mth.TWO_PI;
            float ampl = band * (0.55F + 0.3F * rand(seed, p * 97 + 2));
            float px = 0F, py = 0F;
            for (int k = 0; k <= segs; k++) {
                float t = k / (float) segs;
                ang += 1.05F + 0.5F * rand(seed, p * 97 + 3 + k);
                float amp = ampl * (0.7F + 0.6F * rand(seed, p * 97 + 200 + k / 5)); // swells change every 5 steps
                float sx = Mth.lerp(t, -half, half) * (counter ? -1 : 1) + Mth.cos(ang) * amp * 0.8F;
                float sy = base + Mth.sin(ang) * amp;
                if (k > 0) {
                    float w = irr * (0.4F + 0.6F * Mth.sin(t * Mth.PI)); // tapers toward both ends
                    segment(v, m, over, r, u, f, R, px, py, sx, sy, w, w);
                }
                px = sx; py = sy;
            }
        }
    }

    /** one ribbon piece hugging the head surface */
    private static void segment(VertexConsumer v, Matrix4f m, Vec3 over, Vec3 r, Vec3 u, Vec3 f, float R,
                                float ax, float ay, float bx, float by, float wa, float wb) {
        float dx = bx - ax, dy = by - ay;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // A zero-length step has no direction, and dividing by its length would fail.
        if (len < 1.0e-4F) return;
        float nx = -dy / len, ny = dx / len; // stroke normal in the band plane

        Vec3 a0 = wrap(over, r, u, f, R, ax + nx * wa * 0.5F, ay + ny * wa * 0.5F);
        Vec3 b0 = wrap(over, r, u, f, R, ax - nx * wa * 0.5F, ay - ny * wa * 0.5F);
        Vec3 a1 = wrap(over, r, u, f, R, bx + nx * wb * 0.5F, by + ny * wb * 0.5F);
        Vec3 b1 = wrap(over, r, u, f, R, bx - nx * wb * 0.5F, by - ny * wb * 0.5F);
        // both windings, so the ribbon shows whichever way it faces
        quad(v, m, a0, b0, b1, a1);
        // Drawing the ribbon in both windings makes it visible from either side.
        quad(v, m, a1, b1, b0, a0);
    }

    /** a point arc units around and h units up the head surface */
    private static Vec3 wrap(Vec3 over, Vec3 r, Vec3 u, Vec3 f, float R, float arc, float h) {
        // Arc length divided by radius gives the angle. Arc 0 sits on the face axis f. A player's
        // half-reach of 0.30 on R = 0.27 wraps about 1.11 radians each way.
        float theta = arc / R;
        return over.add(f.scale(Mth.cos(theta) * R)).add(r.scale(Mth.sin(theta) * R)).add(u.scale(h));
    }

    private static Vec3 at(Vec3 center, Vec3 across, Vec3 up, float horiz, float vert) {
        return center.add(across.scale(horiz)).add(up.scale(vert));
    }

    private static void quad(VertexConsumer v, Matrix4f m, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3) {
        for (Vec3 p : new Vec3[]{p0, p1, p2, p3})
            v.addVertex(m, (float) p.x, (float) p.y, (float) p.z).setColor(INK);
    }

    /**
     * Deterministic: the same seed and index always give the same value in [0, 1].
     */
    private static float rand(int a, int b) {
        int h = a * 0x165667B1 + b * 0x27D4EB2F;
        h = (h ^ (h >>> 13)) * 0x4BF19F61;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0f;
    }
}
