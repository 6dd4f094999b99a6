// Stand-in for GameType (Minecraft): only what the mod calls.
package net.minecraft.world.level;

public enum GameType {
    ;
}
