// Stand-in for Skeleton (Minecraft): a plain archer, so that it can be summoned.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class Skeleton extends net.minecraft.world.entity.PathfinderMob implements Enemy, RangedAttackMob {
    public Skeleton(net.minecraft.world.entity.EntityType<? extends Skeleton> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /** The arrow lands at once: the target takes the attack damage, more for a faster shot. */
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // Minecraft instead spawns an arrow that must fly to the target and can miss.
        target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * Math.max(velocity, 0.5F));
        swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
    }
}
