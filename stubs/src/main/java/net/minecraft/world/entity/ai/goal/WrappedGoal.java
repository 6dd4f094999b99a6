// Stand-in for WrappedGoal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

/** A goal in a selector, with its priority. */
public class WrappedGoal extends net.minecraft.world.entity.ai.goal.Goal {
    private final int priority;
    private final Goal goal;

    /**
     * Without an equals override, a goal added twice is kept twice; Minecraft compares by goal.
     */
    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    @Override
    public boolean canUse() {
        return goal.canUse();
    }

    public Goal getGoal() {
        return goal;
    }
}
