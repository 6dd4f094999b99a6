// Stand-in for ClientLevel (Minecraft): the client's view of the server level it plays in, sharing its blocks and time.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends net.minecraft.world.level.Level {
    private final Minecraft minecraft;
    private final ServerLevel server;
    private LocalPlayer player;
    /** The client's copies of the other players, by UUID. */
    private final Map<UUID, RemotePlayer> remotes = new HashMap<>();

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(server.dimension(), true);
        this.minecraft = minecraft;
        this.server = server;
    }

    public void addPlayer(LocalPlayer player) {
        this.player = player;
    }

    /** Copies each other player's state into its client copy; players who left lose theirs. */
    public void tickMirrors() {
        Map<UUID, RemotePlayer> seen = new HashMap<>();
        for (ServerPlayer p : server.players()) {
            if (player != null && p.getUUID().equals(player.getUUID())) continue;
            RemotePlayer copy = remotes.get(p.getUUID());
            if (copy == null) {
                copy = new RemotePlayer(this, p.getGameProfile());
                copy.setId(p.getId());
            }
            copy.mirror(p);
            seen.put(p.getUUID(), copy);
        }
        remotes.clear();
        remotes.putAll(seen);
    }

    /** What the client sees of a server entity: the local player, a player's client copy, or the entity itself. */
    private Entity view(Entity e) {
        if (e instanceof ServerPlayer p) {
            if (player != null && p.getUUID().equals(player.getUUID())) return player;
            RemotePlayer copy = remotes.get(p.getUUID());
            if (copy != null) return copy;
            tickMirrors();
            return remotes.get(p.getUUID());
        }
        return e;
    }

    /** Every entity the client knows: the server's as seen here, then those only the client has. */
    private List<Entity> known() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.getAllEntities()) {
            Entity seen = view(e);
            if (seen != null) out.add(seen);
        }
        if (player != null && !out.contains(player)) out.add(player);
        for (Entity e : entitiesById.values()) if (!out.contains(e)) out.add(e);
        return out;
    }

    @Override
    public Entity getEntity(int id) {
        if (player != null && player.getId() == id) return player;
        Entity own = entitiesById.get(id);
        if (own != null) return own;
        Entity e = server.getEntity(id);
        return e == null ? null : view(e);
    }

    public Iterable<Entity> entitiesForRendering() {
        return known();
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : known())
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e)) found.add(e);
        return found;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : known())
            if (type.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        if (player != null) out.add(player);
        out.addAll(remotes.values());
        return out;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return server.getBlockEntity(pos);
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        return server.canSeeSky(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    /** The sky's brightness, 1 at noon down to 0.2 at night, from the time of day. */
    public float getSkyDarken(float partial) {
        // Rain and thunder do not dim the sky in this stub, as they do in Minecraft's client
        // level.
        double angle = (getDayTime() % 24000 + partial - 6000) / 24000.0 * 2 * Math.PI;
        double daylight = Math.max(0, Math.min(1, Math.cos(angle) * 2 + 0.5));
        return (float) (0.2 + 0.8 * daylight);
    }

    /**
     * Particles sent by the server: a count of 0 makes one particle whose motion is the offsets
     * times the speed; otherwise each of count particles lands at a gaussian spread of the offsets
     * around the point, with a gaussian motion of the speed.
     */
    public void receiveParticles(ParticleOptions particle, double x, double y, double z, int count,
                                 double dx, double dy, double dz, double speed) {
        if (count == 0) {
            addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            addParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                    z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed,
                    random.nextGaussian() * speed);
        }
    }

    /** Makes the particle, where its type has a provider. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // This stub goes straight to the particle engine. Minecraft's level sends the particle
        // through the level renderer, which drops far-off particles and thins them by the particle
        // setting.
        minecraft.particleEngine.createParticle(particle, this, x, y, z, dx, dy, dz);
    }
}
