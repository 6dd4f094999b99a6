// Stand-in for EnderDragon (Minecraft): only what the mod calls.
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
    public EnderDragon(net.minecraft.world.entity.EntityType<? extends EnderDragon> type, net.minecraft.world.level.Level level) {
        // Minecraft's constructor also sets noPhysics; this one does not.
        super(type, level);
        setNoGravity(true);
    }
}
