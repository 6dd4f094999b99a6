// Stand-in for LivingEntityRenderer (Minecraft): poses the model, posts NeoForge's RenderLivingEvent and runs the layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements net.minecraft.client.renderer.entity.RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partial, pose, buffers, light)).isCanceled()) {
            return;
        }
        pose.pushPose();
        float bodyYaw = entity.yBodyRotO + (entity.yBodyRot - entity.yBodyRotO) * partial;
        float headYaw = entity.yHeadRotO + (entity.yHeadRot - entity.yHeadRotO) * partial - bodyYaw;
        float headPitch = entity.xRotO + (entity.getXRot() - entity.xRotO) * partial;
        float age = entity.tickCount + partial;
        pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(180.0F - bodyYaw));
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0F, -1.501F, 0.0F);
        // Limb swing and amount are always 0, so walking never animates; Minecraft takes them from
        // the walk animation.
        model.setupAnim(entity, 0.0F, 0.0F, age, headYaw, headPitch);
        if (!entity.isInvisible()) {
            // There is no hurt tint, and an invisible entity is skipped; Minecraft shows it
            // translucent to spectators.
            model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))),
                    light, OverlayTexture.NO_OVERLAY, -1);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, light, entity, 0.0F, 0.0F, partial, age, headYaw, headPitch);
        }
        pose.popPose();
        // No RenderLivingEvent.Post is posted, unlike NeoForge.
        super.render(entity, yaw, partial, pose, buffers, light);
    }
}
