// Stand-in for Biome (Minecraft): a kind of place; the flat world is all plains.
package net.minecraft.world.level.biome;

/**
 * Empty here, unlike Minecraft's Biome, which carries climate and generation settings.
 */
public class Biome {
}
