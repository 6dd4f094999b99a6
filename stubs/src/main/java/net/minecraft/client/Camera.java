// Stand-in for Camera (Minecraft): where the view is and how it is turned, set up from the camera entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();

    /** Puts the camera at the entity's eyes, looking where it looks (the detached views are not moved back). */
    public void setup(Entity entity, float partial) {
        this.entity = entity;
        this.position = entity.getEyePosition(partial);
        this.yRot = entity.yRotO + (entity.getYRot() - entity.yRotO) * partial;
        this.xRot = entity.xRotO + (entity.getXRot() - entity.xRotO) * partial;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0.0F);
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
