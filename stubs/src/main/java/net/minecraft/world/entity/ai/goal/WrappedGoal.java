// Stand-in for WrappedGoal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends net.minecraft.world.entity.ai.goal.Goal {
}
