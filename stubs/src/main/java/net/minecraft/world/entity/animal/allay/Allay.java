// Stand-in for Allay (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.ai.Brain;

/** A flying helper that remembers the player it likes in its brain. */
public class Allay extends net.minecraft.world.entity.PathfinderMob {
    public Allay(net.minecraft.world.entity.EntityType<? extends Allay> type, net.minecraft.world.level.Level level) {
        super(type, level);
        // The move control stays the walking one; Minecraft gives the allay a FlyingMoveControl.
        setNoGravity(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Allay> getBrain() {
        return (Brain<Allay>) super.getBrain();
    }
}
