// Stand-in for FlyingMoveControl (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.control;

public class FlyingMoveControl extends net.minecraft.world.entity.ai.control.MoveControl {
}
