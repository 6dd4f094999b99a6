/*
 * Draws short tongue lashes in the world: start appends a lash with the current ClientState.clock
 * tick to a shared list, and onRender consumes that list during the after-entities render stage.
 * Each frame, onRender drops lashes older than their lifespan, resolves both entity ids again, and
 * turns the lash age into a reach fraction. The tip is then placed that fraction of the way from
 * the mouth to the target. Two coloured quad strips are emitted in camera-relative world space,
 * shaded by the light at the tongue's midpoint, and the batch is flushed once after the loop.
 */
package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Client-side tongue lash: a two-band ribbon from a glutton's mouth toward its target (or straight
 * ahead if the target is gone) that shoots out, holds, then retracts.
 */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class Tongue {
    private Tongue() {}

    private record Lash(int glutton, int target, int born) {}
    private static final List<Lash> LASHES = new ArrayList<>();

    static void start(int glutton, int target) {
        LASHES.add(new Lash(glutton, target, ClientState.clock));
    }

    /**
     * Together these give a 9-tick lifespan: 3 ticks extending, 2 held at full reach, 4
     * retracting.
     */
    private static final int OUT = 3, HOLD = 2, BACK = 4; // ticks

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || LASHES.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, the entity ids cannot be resolved, so pending lashes are discarded
        // rather than kept for a later world.
        if (mc.level == null) { LASHES.clear(); return; }
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // A lash is removed once more than 9 whole ticks have passed since it was born.
        LASHES.removeIf(lash -> ClientState.clock - lash.born > OUT + HOLD + BACK);

        Vec3 cam = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        for (Lash lash : LASHES) {
            Entity glutton = mc.level.getEntity(lash.glutton);
            Entity target = mc.level.getEntity(lash.target);
            // A missing target still draws a lash straight ahead, but without the glutton there is
            // no mouth to draw from.
            if (glutton == null) continue;
            float age = (ClientState.clock - lash.born) + pt;
            // Worked values: age 1.5 gives 0.5, age 4 gives 1, and age 7 gives 1 - (7 - 5) / 4 =
            // 0.5.
            float reach = age < OUT ? age / OUT
                    : age < OUT + HOLD ? 1f
                    : 1f - (age - OUT - HOLD) / BACK;
            reach = Mth.clamp(reach, 0f, 1f);
            // Near-zero reach is skipped so no vanishing sliver is drawn at the very start or end.
            if (reach <= 0.01f) continue;
            Vec3 look = glutton.getViewVector(pt);
            // The mouth sits 0.22 blocks below the eyes and 0.25 blocks forward along the view
            // direction.
            Vec3 mouth = glutton.getEyePosition(pt).add(0, -0.22, 0).add(look.scale(0.25));
            Vec3 end = target != null ? target.getBoundingBox().getCenter() : mouth.add(look.scale(6));
            Vec3 tip = mouth.lerp(end, reach);

            // shade by the light at the tongue's midpoint so it matches its surroundings
            int light = LevelRenderer.getLightColor(mc.level, BlockPos.containing(mouth.lerp(tip, 0.5)));
            // Sky light is dimmed by the sky's brightness (0.2 at night to 1); block light counts in full.
            float bright = Math.max(
                    LightTexture.block(light),
                    LightTexture.sky(light) * mc.level.getSkyDarken(pt)) / 15f;
            // Remaps brightness so it never drops below 0.25: full darkness gives 0.25 and light
            // level 15 gives 1.
            bright = 0.25f + 0.75f * bright;

            var v = buffers.getBuffer(RenderType.debugQuads());
            pose.pushPose();
            // The vertices are absolute world positions, so the pose is shifted by the negated
            // camera position to make them camera-relative.
            pose.translate(-cam.x, -cam.y, -cam.z);
            Matrix4f m = pose.last().pose();
            // a tongue is a ribbon, not a pencil: build two offset bands perpendicular to the lash
            Vec3 dir = tip.subtract(mouth);
            if (dir.lengthSqr() < 1e-6) {
                pose.popPose(); // pushPose/popPose must pair
                continue;
            }
            // The cross product with world up gives a horizontal sideways axis; a purely vertical
            // lash makes it zero, hence the fallback to the X axis.
            Vec3 side = dir.cross(new Vec3(0, 1, 0));
            if (side.lengthSqr() < 1e-6) side = new Vec3(1, 0, 0);
            side = side.normalize();
            // The second band lies along the axis perpendicular to both the lash and the first
            // band, which is what gives the tongue depth.
            Vec3 up = side.cross(dir).normalize();
            int top = shade(0xD8707E, bright);
            int under = shade(0xA84858, bright);
            // Each band's half-width grows from its value at the mouth to a larger one at the tip:
            // 0.05 to 0.08 here, 0.03 to 0.05 for the under band.
            strip(v, m, mouth, tip, side.scale(0.05), side.scale(0.08), top);
            strip(v, m, mouth, tip, up.scale(0.03), up.scale(0.05), under);
            pose.popPose();
        }
        // Flushing once after the loop draws every queued strip together, after all lashes have
        // been added.
        buffers.endBatch(RenderType.debugQuads());
    }

    /** Scale each channel of an RGB color by {@code mul}. */
    private static int shade(int rgb, float mul) {
        int r = Math.round(((rgb >> 16) & 0xFF) * mul);
        int g = Math.round(((rgb >> 8) & 0xFF) * mul);
        int b = Math.round((rgb & 0xFF) * mul);
        // The result carries no alpha byte; strip supplies opaque alpha itself.
        return (r << 16) | (g << 8) | b;
    }
    private static void strip(VertexConsumer v, Matrix4f m, Vec3 from, Vec3 to, Vec3 a, Vec3 b, int argb) {
        // Only the RGB bytes are read; every vertex is written with alpha 255.
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, bl = argb & 0xFF;
        v.addVertex(m, (float)(from.x - a.x), (float)(from.y - a.y), (float)(from.z - a.z)).setColor(r, g, bl, 255);
        v.addVertex(m, (float)(to.x - b.x), (float)(to.y - b.y), (float)(to.z - b.z)).setColor(r, g, bl, 255);
        v.addVertex(m, (float)(to.x + b.x), (float)(to.y + b.y), (float)(to.z + b.z)).setColor(r, g, bl, 255);
        v.addVertex(m, (float)(from.x + a.x), (float)(from.y + a.y), (float)(from.z + a.z)).setColor(r, g, bl, 255);
    }
}
