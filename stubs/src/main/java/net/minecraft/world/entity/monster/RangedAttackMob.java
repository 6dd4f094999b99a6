// Stand-in for RangedAttackMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
