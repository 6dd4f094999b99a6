// Stand-in for Goal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

/** Something a mob may choose to do; the flags name the controls a goal takes. */
public abstract class Goal {
    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }

    public abstract boolean canUse();
}
