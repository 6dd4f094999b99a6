// Stand-in for PlayerTeam (Minecraft): only what the mod calls.
package net.minecraft.world.scores;

public class PlayerTeam {
}
