// Stand-in for MultiPlayerGameMode (Minecraft): the client's copy of its player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public void setLocalMode(GameType mode) {
        this.localPlayerMode = mode;
    }

    /** Survival and adventure players can be hurt; creative and spectator ones cannot. */
    public boolean canHurtPlayer() {
        return localPlayerMode == GameType.SURVIVAL || localPlayerMode == GameType.ADVENTURE;
    }
}
