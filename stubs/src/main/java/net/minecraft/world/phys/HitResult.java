// Stand-in for HitResult (Minecraft): only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        ;
    }
}
