// Stand-in for Direction (Minecraft): only what the mod calls.
package net.minecraft.core;

public enum Direction {
    ;
    public enum Axis {
        ;
    }
}
