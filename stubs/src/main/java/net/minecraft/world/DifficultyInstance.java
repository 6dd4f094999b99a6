// Stand-in for DifficultyInstance (Minecraft): the difficulty at a place, here the world's own.
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * Only the base difficulty is kept; Minecraft also works in time of day, moon phase and local
     * play time.
     */
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }
}
