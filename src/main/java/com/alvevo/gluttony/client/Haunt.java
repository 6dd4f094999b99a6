/*
 * Shows at most one client-side figure, built by Disguise.figure from a server HauntMsg and placed
 * at the sent position. accept() replaces any current figure and restarts its timers. Each client
 * tick turns the figure toward the player's eyes and counts the ticks it is looked at, and the
 * render hook draws it after entities until a condition clears the static field.
 */
package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.gluttony.GluttonyNetwork;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * A client-only figure shown at a position sent by the server. It faces the player and
 * vanishes once stared at, approached, or after a while.
 */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class Haunt {
    private static LivingEntity figure;
    private static Vec3 at;
    private static int born;
    /**
     * Ticks spent looking at the figure; it is never reset, so separate glances add up.
     */
    private static int stared;

    private Haunt() {
    }

    static void accept(GluttonyNetwork.HauntMsg m) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        figure = Disguise.figure(mc.level, m.player(), m.type(), m.uuid(), m.name(), m.skin(), "");
        at = new Vec3(m.x(), m.y(), m.z());
        born = ClientState.clock;
        stared = 0;
        // A null figure leaves nothing to tick or draw.
        if (figure != null) figure.setPos(at);
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        if (figure == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            figure = null;
            return;
        }
        Vec3 eye = mc.player.getEyePosition();
        // Aim point 80% of the way up the bounding box, relative to the player's eyes.
        Vec3 to = at.add(0, figure.getBbHeight() * 0.8, 0).subtract(eye);
        // Face the player.
        float yaw = (float) (Mth.atan2(to.x, -to.z) * (180.0 / Math.PI));
        figure.setYRot(yaw);
        // Previous-tick rotations are set to the same value so interpolation doesn't swing the
        // body.
        figure.yRotO = yaw;
        figure.yBodyRot = figure.yBodyRotO = yaw;
        figure.yHeadRot = figure.yHeadRotO = yaw;
        double dot = to.normalize().dot(mc.player.getViewVector(1.0F));
        // A dot above 0.96 means the view ray is within about 16 degrees of the aim point.
        if (dot > 0.96) stared++;
        // Gone once stared at, approached within five blocks, or after 300 ticks.
        if (stared > 6 || to.length() < 5.0 || ClientState.clock - born > 300) figure = null;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || figure == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Camera cam = event.getCamera();
        Vec3 c = cam.getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Light is taken from the block one above the figure's feet.
        int light = LevelRenderer.getLightColor(mc.level, BlockPos.containing(at.add(0, 1, 0)));
        try {
            // Positions are relative to the camera.
            mc.getEntityRenderDispatcher().render(figure, at.x - c.x, at.y - c.y, at.z - c.z,
                figure.getYRot(), event.getPartialTick().getGameTimeDeltaPartialTick(false), pose, buffers, light);
            buffers.endBatch();
        } catch (RuntimeException broken) {
            // A renderer that fails on this detached entity drops the figure.
            figure = null;
        }
    }
}
