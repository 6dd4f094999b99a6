// Stand-in for HumanoidArm (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    /**
     * There is no LEFT here, unlike Minecraft.
     */
    RIGHT
}
