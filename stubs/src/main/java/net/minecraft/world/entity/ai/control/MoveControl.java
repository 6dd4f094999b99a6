// Stand-in for MoveControl (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
}
