// Stand-in for LookControl (Minecraft): turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Turns at once; Minecraft only records the point, then turns gradually each tick.
     */
    public void setLookAt(double x, double y, double z) {
        double dx = x - mob.getX(), dy = y - mob.getEyeY(), dz = z - mob.getZ();
        mob.setYHeadRot((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90F);
        mob.setXRot((float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI));
    }
}
