// Stand-in for MoverType (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/**
 * Minecraft also has PLAYER, PISTON, SHULKER_BOX and SHULKER.
 */
public enum MoverType {
    SELF
}
