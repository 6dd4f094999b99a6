// Stand-in for MobCategory (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/**
 * Minecraft's enum also has AMBIENT, AXOLOTLS, WATER_CREATURE and WATER_AMBIENT.
 */
public enum MobCategory {
    MONSTER, CREATURE, UNDERGROUND_WATER_CREATURE, MISC
}
