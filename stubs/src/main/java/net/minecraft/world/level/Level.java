// Stand-in for Level (Minecraft): only what the mod calls.
package net.minecraft.world.level;

public abstract class Level {
    public enum ExplosionInteraction {
        ;
    }
}
