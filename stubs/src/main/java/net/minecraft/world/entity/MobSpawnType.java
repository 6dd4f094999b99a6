// Stand-in for MobSpawnType (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/**
 * Minecraft has many more spawn types than this one.
 */
public enum MobSpawnType {
    COMMAND
}
