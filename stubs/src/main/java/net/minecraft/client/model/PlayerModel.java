// Stand-in for PlayerModel (Minecraft): the humanoid skin model with its outer layer parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.EntityModel<T> implements net.minecraft.client.model.HeadedModel {
    public final ModelPart head, hat, body, jacket;
    public final ModelPart rightArm, leftArm, rightSleeve, leftSleeve;
    public final ModelPart rightLeg, leftLeg, rightPants, leftPants;
    private final List<ModelPart> parts;

    public PlayerModel(ModelPart root, boolean slim) {
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        jacket = root.getChild("jacket");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightSleeve = root.getChild("right_sleeve");
        leftSleeve = root.getChild("left_sleeve");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        rightPants = root.getChild("right_pants");
        leftPants = root.getChild("left_pants");
        parts = List.of(head, hat, body, jacket, rightArm, leftArm, rightSleeve, leftSleeve, rightLeg, leftLeg,
                rightPants, leftPants);
    }

    /** The parts of a 64x64 skin model: arms 3 wide when slim, the outer layer grown around the inner one. */
    public static ModelPart createRoot(boolean slim) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        float arm = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2F;
        parts.put("head", part(0, 0, -4, -8, -4, 8, 8, 8, 0, 0, 0, 0));
        parts.put("hat", part(32, 0, -4, -8, -4, 8, 8, 8, 0.5F, 0, 0, 0));
        parts.put("body", part(16, 16, -4, 0, -2, 8, 12, 4, 0, 0, 0, 0));
        parts.put("jacket", part(16, 32, -4, 0, -2, 8, 12, 4, 0.25F, 0, 0, 0));
        parts.put("right_arm", part(40, 16, slim ? -2 : -3, -2, -2, arm, 12, 4, 0, -5, armY, 0));
        parts.put("left_arm", part(32, 48, -1, -2, -2, arm, 12, 4, 0, 5, armY, 0));
        parts.put("right_sleeve", part(40, 32, slim ? -2 : -3, -2, -2, arm, 12, 4, 0.25F, -5, armY, 0));
        parts.put("left_sleeve", part(48, 48, -1, -2, -2, arm, 12, 4, 0.25F, 5, armY, 0));
        parts.put("right_leg", part(0, 16, -2, 0, -2, 4, 12, 4, 0, -1.9F, 12, 0));
        parts.put("left_leg", part(16, 48, -2, 0, -2, 4, 12, 4, 0, 1.9F, 12, 0));
        parts.put("right_pants", part(0, 32, -2, 0, -2, 4, 12, 4, 0.25F, -1.9F, 12, 0));
        parts.put("left_pants", part(0, 48, -2, 0, -2, 4, 12, 4, 0.25F, 1.9F, 12, 0));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(int u, int v, float x, float y, float z, float w, float h, float d, float grow,
                                  float px, float py, float pz) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, false,
                64, 64, EnumSet.allOf(Direction.class))), Map.of());
        part.x = px;
        part.y = py;
        part.z = pz;
        return part;
    }

    public ModelPart getHead() {
        return head;
    }

    public void setAllVisible(boolean visible) {
        for (ModelPart part : parts) part.visible = visible;
    }

    /** Turns the head (degrees) and lays the outer layer over the inner parts. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        // In this stub, limbSwing, limbSwingAmount and ageInTicks go unused and only the head
        // turns. Minecraft's humanoid model also swings the arms and legs with these values.
        head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        head.xRot = headPitch * ((float) Math.PI / 180F);
        hat.copyFrom(head);
        jacket.copyFrom(body);
        rightSleeve.copyFrom(rightArm);
        leftSleeve.copyFrom(leftArm);
        rightPants.copyFrom(rightLeg);
        leftPants.copyFrom(leftLeg);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        for (ModelPart part : parts) part.render(pose, out, light, overlay, color);
    }
}
