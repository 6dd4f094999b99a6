// Stand-in for Creeper (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

/** A creeper: its swell direction says whether it is about to explode (1) or calming (-1). */
public class Creeper extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
    private int swellDir = -1;

    public Creeper(net.minecraft.world.entity.EntityType<? extends Creeper> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }
}
