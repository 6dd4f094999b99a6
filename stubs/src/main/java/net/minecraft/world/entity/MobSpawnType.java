// Stand-in for MobSpawnType (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWNER, COMMAND, SPAWN_EGG, EVENT
}
