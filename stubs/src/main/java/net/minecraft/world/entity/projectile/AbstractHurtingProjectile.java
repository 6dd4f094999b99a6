// Stand-in for AbstractHurtingProjectile (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A fireball-like shot: no gravity, speeding up along its flight by the acceleration power each tick. */
public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** Fired by the owner, from where the owner stands, along the movement. */
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner,
                                        Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement.normalize().scale(accelerationPower));
    }

    @Override
    public void tick() {
        super.tick();
        // No hit test runs here; Minecraft checks each tick's path for entities and slows the shot
        // more in water.
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.add(v.normalize().scale(accelerationPower)).scale(0.95));
    }
}
