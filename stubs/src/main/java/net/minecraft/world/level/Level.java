// Stand-in for Level (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * One flat world: blocks set by position, and where none was set, stone below y=64 and air
 * from there up (so the ground's top is at y=64). It keeps its entities by id and UUID, its
 * game time and day time, and its game rules.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    private static final int GROUND_TOP = 64;
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(
            ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")), new Biome());

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private int highestSetBlock = GROUND_TOP - 1;
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** The server this level runs on; null on the client. */
    public MinecraftServer getServer() {
        return null;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        // Fixed at NORMAL here; the game reads the world's difficulty setting.
        return Difficulty.NORMAL;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Built from the difficulty alone; the game's regional difficulty also weighs the day
        // count, the chunk's inhabited time and the moon's phase.
        return new DifficultyInstance(getDifficulty());
    }

    // time

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Day runs from sunrise to dusk: day time 23460 to 12542 of each 24000. */
    public boolean isDay() {
        // Weather plays no part here; the game counts it as day while sky darkening, which rain
        // and thunder raise, stays below 4.
        long t = dayTime % 24000;
        return t < 12542 || t > 23460;
    }

    // blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.getY() < GROUND_TOP ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Places a block (a block with a block entity gets a new one); false if nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates or client updates follow, though in the game
        // they would.
        if (getBlockState(pos).equals(state)) return false;
        blocks.put(pos, state);
        highestSetBlock = Math.max(highestSetBlock, pos.getY());
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock)
            blockEntities.put(pos, entityBlock.newBlockEntity(pos, state));
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The whole world is loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    /** True when nothing but air lies above the position. */
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block counts here, glass too; the game asks whether the sky light at the
        // position is at its full level.
        for (int y = pos.getY() + 1; y <= highestSetBlock; y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /** Follows the ray block by block and stops at the first block face the context says stops it. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        BlockPos start = new BlockPos(x, y, z);
        if (context.stopsAt(getBlockState(start)))
            return new BlockHitResult(from, Direction.getNearest(-dx, -dy, -dz), start, true);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 : x) - from.x) / dx;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 : y) - from.y) / dy;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 : z) - from.z) / dz;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1) break;
            BlockPos pos = new BlockPos(x, y, z);
            // Each cell stops the ray at its cube face; the game tests the block's own shape, so a
            // slab or a fence is hit where its shape lies.
            if (context.stopsAt(getBlockState(pos)))
                return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face, pos, false);
        }
        return BlockHitResult.miss(to, Direction.getNearest(dx, dy, dz), BlockPos.containing(to));
    }

    /** True when no block that collides overlaps the box (as in the game, by more than 1.0E-7). */
    public boolean noCollision(AABB box) {
        box = box.deflate(1.0E-7);
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
        return true;
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity.getBoundingBox());
    }

    public boolean noCollision(Entity entity, AABB box) {
        // The entity is ignored and only blocks are checked; the game also tests colliding
        // entities and the world border.
        return noCollision(box);
    }

    // entities

    /** Adds an entity; EntityJoinLevelEvent may keep it out. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // A second entity with the same UUID replaces the first here; the game's server refuses it
        // and returns false.
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        if (!isClientSide) {
            // Every player in the level tracks every entity in it: each new pair starts tracking.
            for (Entity other : List.copyOf(entitiesById.values())) {
                if (other == entity) continue;
                if (other instanceof ServerPlayer viewer) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, entity));
                if (entity instanceof ServerPlayer viewer) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, other));
            }
        }
        return true;
    }

    /** Takes a removed entity out of the level. */
    public void removeEntity(Entity entity) {
        if (entitiesById.get(entity.getId()) == entity) entitiesById.remove(entity.getId());
        if (entitiesByUuid.get(entity.getUUID()) == entity) entitiesByUuid.remove(entity.getUUID());
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    /** The entities other than {@code except} whose boxes overlap the area and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entitiesById.values())
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e)) found.add(e);
        return found;
    }

    /** As above, leaving out spectators. */
    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, e -> !e.isSpectator());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entitiesById.values())
            if (type.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /** As above, leaving out spectators. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> !e.isSpectator());
    }

    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), e -> true);
    }

    // effects: nothing is drawn here; a sound played on the server is heard by the players in its range

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Nothing plays on the client here; the game's client level plays the sound when except is
        // its own player.
        if (isClientSide) return;
        double range = sound.getRange(volume);
        for (Player p : players()) {
            if (p != except && p.distanceToSqr(x, y, z) <= range * range) {
                host.Seen.show(p.getGameProfile().getName(), "sound", sound.getLocation().toString());
            }
        }
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * An explosion that harms and pushes the entities near it (not the one that caused it);
     * with NONE it leaves the blocks as they are, and no other kind is used here.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (Entity e : getEntities(source, new AABB(center, center).inflate(reach + 1))) {
            double dist = e.position().distanceTo(center) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            // No cover is counted here: the game scales the impact by the share of rays from the
            // centre that reach the entity, and blast protection lowers the push.
            e.hurt(e.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(center).normalize().scale(impact);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
        }
    }

    /** What an explosion does to blocks. */
    public enum ExplosionInteraction {
        NONE
    }
}
