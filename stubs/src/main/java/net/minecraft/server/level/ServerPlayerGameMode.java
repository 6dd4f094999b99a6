// Stand-in for ServerPlayerGameMode (Minecraft): a player's game mode and the abilities it gives.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    /** Switches the mode and sets the abilities it gives; false when it was already that mode. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        // Unlike the game, no previous mode is kept and no tab-list update goes to other players.
        gameModeForPlayer = mode;
        Abilities a = player.getAbilities();
        a.instabuild = mode == GameType.CREATIVE;
        a.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.invulnerable = a.mayfly;
        a.flying = mode == GameType.SPECTATOR || a.flying && a.mayfly;
        a.mayBuild = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        player.onUpdateAbilities();
        return true;
    }
}
