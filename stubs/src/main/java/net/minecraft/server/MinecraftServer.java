// Stand-in for MinecraftServer (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server: one overworld, the player list, commands, recipes, the scoreboard
 * and the profiles seen. The host drives it: {@link #tickServer()} while {@link #isRunning()},
 * then {@link #stopServer()}.
 */
public class MinecraftServer {
    /** The permission level of an operator. */
    private static final int OP_LEVEL = 4;

    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final HolderLookup.Provider registryAccess = new HolderLookup.Provider() {
    };
    private int tickCount;
    private boolean running = true;

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public HolderLookup.Provider registryAccess() {
        return registryAccess;
    }

    /** Operators may use every command; others only the open ones. */
    public int getProfilePermissions(GameProfile profile) {
        // Every operator gets level 4 here; the game reads each operator's own level from the ops
        // list.
        return playerList.isOp(profile) ? OP_LEVEL : 0;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: ServerTickEvent.Pre, the overworld's tick, ServerTickEvent.Post. */
    public void tickServer() {
        // Time left is always true here; the game passes its real tick budget and ticks every
        // level.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        overworld.tick(() -> true);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
        tickCount++;
    }

    public boolean isRunning() {
        return running;
    }

    /** Asks the server to stop; the host's loop ends and calls {@link #stopServer()}. */
    public void halt(boolean waitForShutdown) {
        // waitForShutdown is ignored; the game's halt then waits for the server thread to end.
        running = false;
    }

    /** Logs every player out. */
    public void stopServer() {
        running = false;
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) playerList.remove(p);
    }
}
