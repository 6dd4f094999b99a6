// Stand-in for EnderMan (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.block.state.BlockState;

/** An enderman and the block it carries (null for none). */
public class EnderMan extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
    private BlockState carried;

    public EnderMan(net.minecraft.world.entity.EntityType<? extends EnderMan> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public BlockState getCarriedBlock() {
        return carried;
    }

    public void setCarriedBlock(BlockState state) {
        this.carried = state;
    }
}
