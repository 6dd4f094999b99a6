// Stand-in for Difficulty (Minecraft): the world's difficulty.
package net.minecraft.world;

public enum Difficulty {
    /**
     * Only NORMAL exists here; Minecraft also has PEACEFUL, EASY and HARD.
     */
    NORMAL
}
