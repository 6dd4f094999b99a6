// Stand-in for GameRules (Minecraft): only what the mod calls.
package net.minecraft.world.level;

public class GameRules {
}
