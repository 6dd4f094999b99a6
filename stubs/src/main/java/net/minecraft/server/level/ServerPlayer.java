// Stand-in for ServerPlayer (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * A player on the server: its connection, game mode, stats, recipe book and respawn point.
 * What the player is shown goes to host.Seen (chat and action bar).
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // Starts at 0, 64, 0; the game places a new player at the level's shared spawn.
        super(level, BlockPos.containing(0, 64, 0), 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** A command source for this player, at the permission level the server gives their profile. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(position(), serverLevel(), server.getProfilePermissions(getGameProfile()),
                getName().getString(), server, this);
    }

    // game mode

    public boolean setGameMode(GameType mode) {
        return gameMode.changeGameModeForPlayer(mode);
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    // what the player is shown

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        host.Seen.show(getGameProfile().getName(), overlay ? "actionbar" : "chat", message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    // stats and recipes

    public ServerStatsCounter getStats() {
        return stats;
    }

    /** Counts a kill: of a player or of a mob. */
    public void awardKillScore(Entity killed, int score, DamageSource source) {
        // score and source are ignored; the game also adds to kill-count scoreboard objectives.
        awardStat(Stats.CUSTOM.get(killed instanceof Player ? Stats.PLAYER_KILLS : Stats.MOB_KILLS), 1);
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.addRecipes(recipes, this);
    }

    /** Unlocks the recipes with these ids; ids with no recipe are skipped. */
    public void awardRecipesByKey(List<ResourceLocation> ids) {
        awardRecipes(ids.stream().flatMap(id -> server.getRecipeManager().byKey(id).stream()).toList());
    }

    public int resetRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.removeRecipes(recipes, this);
    }

    // where the player respawns

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) setLevel(level);
        connection.teleport(x, y, z, yRot, xRot);
    }

    /** Counts the play time, then ticks as a player. */
    @Override
    public void tick() {
        awardStat(Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
        super.tick();
    }
}
