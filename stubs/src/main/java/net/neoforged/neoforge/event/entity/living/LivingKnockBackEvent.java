// Stand-in for LivingKnockBackEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Posted before a living entity is knocked back; cancelling stops the knockback. */
public class LivingKnockBackEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
    /**
     * Strength and ratios are fixed here, while NeoForge's event lets listeners change them with
     * setStrength, setRatioX and setRatioZ.
     */
    private final float strength;
    private final double ratioX, ratioZ;

    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
        this.strength = strength;
        this.ratioX = ratioX;
        this.ratioZ = ratioZ;
    }

    public float getStrength() {
        return strength;
    }

    public double getRatioX() {
        return ratioX;
    }

    public double getRatioZ() {
        return ratioZ;
    }
}
