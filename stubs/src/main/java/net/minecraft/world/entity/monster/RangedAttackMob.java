// Stand-in for RangedAttackMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

/** A mob that attacks from afar. */
public interface RangedAttackMob {
    void performRangedAttack(net.minecraft.world.entity.LivingEntity target, float velocity);
}
