// Stand-in for EntityModel (Minecraft): a model posed for an entity each frame and drawn to a vertex consumer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
    /** Poses the parts for the entity: limb swing, head turn (degrees) and age in ticks. */
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                                   float headPitch);

    public abstract void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int color);
}
