// Stand-in for SpawnGroupData (Minecraft): what a group of mobs spawned together shares.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
