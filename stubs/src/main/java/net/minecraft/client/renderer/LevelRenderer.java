// Stand-in for LevelRenderer (Minecraft): draws the world's entities (nothing is drawn) and posts NeoForge's stage events.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The packed light at a block: full sky light where the sky is open above it, no block light. */
    public static int getLightColor(Level level, BlockPos pos) {
        // Minecraft reads both levels from the light engine, while here block light is always 0
        // and sky light is 0 or 15, so an open sky gives 15 << 20 = 15728640.
        return LightTexture.pack(0, level.canSeeSky(pos) ? 15 : 0);
    }

    /** Renders every entity the level draws, except the camera's own in first person, then the later stages. */
    public void renderLevel(PoseStack pose, Camera camera, DeltaTracker delta) {
        float partial = delta.getGameTimeDeltaPartialTick(false);
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // Every entity is drawn, with none of Minecraft's frustum or distance culling.
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == camera.getEntity() && minecraft.options.getCameraType().isFirstPerson()) continue;
            Vec3 at = entity.getPosition(partial);
            float yaw = entity.yRotO + (entity.getYRot() - entity.yRotO) * partial;
            minecraft.getEntityRenderDispatcher().render(entity, at.x - cam.x, at.y - cam.y, at.z - cam.z, yaw, partial, pose,
                    buffers, getLightColor(minecraft.level, BlockPos.containing(at)));
        }
        buffers.endBatch();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, delta, camera));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, delta, camera));
    }
}
