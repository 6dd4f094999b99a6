// Stand-in for ServerLevel (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The server's side of a level: it ticks its entities and keeps saved data. */
public class ServerLevel extends net.minecraft.world.level.Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** One game tick: time moves on, then each entity ticks between EntityTickEvent.Pre and Post. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        // Weather, chunks and scheduled block ticks are not run here, unlike the game's level
        // tick.
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.isRemoved()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
    }

    /** A player joins this level (at login). */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public Entity getEntity(UUID id) {
        return entitiesByUuid.get(id);
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entitiesById.values());
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> found = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof ServerPlayer p) found.add(p);
        return found;
    }

    /**
     * Sends particles to the players within 32 blocks of them; gives how many got them. The
     * client's player gets them in his client level, as the game's particle packet does.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double dx, double dy, double dz, double speed) {
        int sent = 0;
        Minecraft client = Minecraft.getInstance();
        for (ServerPlayer p : players()) {
            if (p.distanceToSqr(x, y, z) >= 32 * 32) continue;
            sent++;
            if (client != null && client.serverPlayer() == p && client.level != null) {
                // Other players in range are counted but shown nothing; the game sends each of
                // them a particle packet.
                client.level.receiveParticles(particle, x, y, z, count, dx, dy, dz, speed);
            }
        }
        return sent;
    }
}
