// Stand-in for MoveControl (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Walks a mob toward the position it was told to reach: faces it and sets the walking speed. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected boolean moving;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() {
        return moving;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        moving = true;
    }

    /** One tick toward the wanted position; it must be set again for the next tick. */
    public void tick() {
        if (!moving) {
            mob.setZza(0);
            return;
        }
        moving = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.setZza(0);
            return;
        }
        // Faces the target at once; Minecraft turns at most 90 degrees a tick.
        mob.setYRot((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90F);
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        // Minecraft compares dy with the mob's step height, not with 1.
        if (dy > 1.0 && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) mob.getJumpControl().jump();
    }
}
