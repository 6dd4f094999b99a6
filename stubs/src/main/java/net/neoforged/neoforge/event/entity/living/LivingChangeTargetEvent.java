// Stand-in for LivingChangeTargetEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Posted when a mob is about to change its target; cancelling keeps the old one. */
public class LivingChangeTargetEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final LivingEntity newTarget;

    /**
     * targetType is dropped here, while NeoForge keeps it for getTargetType and also lets
     * listeners pick another target with setNewAboutToBeSetTarget.
     */
    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, ILivingTargetType targetType) {
        super(entity);
        this.newTarget = originalTarget;
    }

    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }

    public interface ILivingTargetType {
    }

    /** MOB_TARGET: Mob.setTarget. */
    public enum LivingTargetType implements ILivingTargetType {
        MOB_TARGET
    }
}
