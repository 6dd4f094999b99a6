// Stand-in for GoalSelector (Minecraft): a mob's goals and which controls are switched off.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Goals here are only stored and never ticked, unlike in Minecraft's selector.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void disableControlFlag(Goal.Flag flag) {
        disabledFlags.add(flag);
    }

    public void enableControlFlag(Goal.Flag flag) {
        disabledFlags.remove(flag);
    }
}
