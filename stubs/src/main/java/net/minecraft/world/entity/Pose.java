// Stand-in for Pose (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/**
 * Minecraft's enum has many more poses.
 */
public enum Pose {
    STANDING, SLEEPING, CROUCHING
}
