// Stand-in for ShulkerBullet (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A shulker's bullet: it homes in on its target at a steady speed and hurts it on reaching it. */
public class ShulkerBullet extends Projectile {
    private Entity finalTarget;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(shooter);
        moveTo(shooter.getX(), shooter.getY(), shooter.getZ(), shooter.getYRot(), shooter.getXRot());
        this.finalTarget = target;
    }

    @Override
    public void tick() {
        if (finalTarget != null && finalTarget.isAlive()) {
            Vec3 to = finalTarget.getBoundingBox().getCenter().subtract(position());
            if (to.length() < 0.5) {
                // Minecraft also gives the target Levitation on a hit; this stub only deals the
                // damage.
                finalTarget.hurt(damageSources().mobAttack(getOwner() instanceof LivingEntity l ? l : null), 4.0F);
                discard();
                return;
            }
            setDeltaMovement(to.normalize().scale(0.15));
        }
        super.tick();
    }
}
