// Stand-in for Entity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * An entity: id, UUID, level, position, motion, rotation, pose, persistent data and removal.
 * Each tick it moves by its motion, falls with gravity and lands on solid blocks.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    public float fallDistance;
    public boolean hurtMarked;
    public boolean horizontalCollision;
    public boolean noPhysics;
    private boolean onGround;
    private boolean noGravity, invisible, invulnerable, silent, shiftKeyDown;
    private int remainingFireTicks;
    private int airSupply = 300;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private RemovalReason removalReason;
    private Component customName;
    private CompoundTag persistentData;
    private Entity vehicle;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        defineSynchedData(new SynchedEntityData.Builder(this));
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    // identity

    public int getId() {
        return id;
    }

    /** Used by a client's copy of an entity, which takes the server's id. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return DamageSources.INSTANCE;
    }

    /** NeoForge's per-entity data that the game saves with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** NeoForge data attachments: values kept per attachment type. */
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        // As NeoForge: the first ask attaches the type's default value.
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    // names

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        // Plain name here; Minecraft adds team formatting, a hover event and the UUID as insertion
        // text.
        return getName();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    // position

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The position between the last tick's and this one's. */
    public Vec3 getPosition(float partial) {
        return new Vec3(xo + (x - xo) * partial, yo + (y - yo) * partial, zo + (z - zo) * partial);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 motion) {
        setDeltaMovement(deltaMovement.add(motion));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Downward pull per tick; none for a plain entity. */
    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    /**
     * Moves by the given amount: blocked sideways by a solid block at the new spot, and stopped
     * on top of the block it falls into. Without physics it just moves.
     */
    public void move(MoverType type, Vec3 motion) {
        if (noPhysics) {
            setPos(x + motion.x, y + motion.y, z + motion.z);
            return;
        }
        // Only the single block at the entity's feet point is tested, and a landing sets y to the
        // top of a full block; Minecraft collides the whole bounding box with block shapes and can
        // step up.
        double nx = x + motion.x, nz = z + motion.z, ny = y + motion.y;
        horizontalCollision = solid(nx, y, nz);
        if (horizontalCollision) {
            nx = x;
            nz = z;
        }
        boolean landed = motion.y <= 0 && solid(nx, ny, nz);
        if (landed) {
            ny = Math.floor(ny) + 1;
            if (deltaMovement.y < 0) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        setPos(nx, ny, nz);
        if (motion.y < 0 && !landed) fallDistance -= (float) motion.y;
        if (landed) {
            if (fallDistance > 0) checkFallDamage(fallDistance);
            fallDistance = 0;
        }
        onGround = landed || solid(nx, ny - 1.0E-3, nz);
    }

    private boolean solid(double x, double y, double z) {
        return !level.getBlockState(BlockPos.containing(x, y, z)).isAir();
    }

    /** Called on landing after a fall; living entities take fall damage. */
    protected void checkFallDamage(float distance) {
    }

    // rotation

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return 0f;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public Vec3 getLookAngle() {
        return getViewVector(1f);
    }

    public Vec3 getViewVector(float partial) {
        // The partial tick is ignored here; Minecraft interpolates between the last and current
        // rotation for it.
        return Vec3.directionFromRotation(xRot, yRot);
    }

    // size

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    /** Takes the size for the pose, as NeoForge's EntityEvent.Size leaves it. */
    public void refreshDimensions() {
        EntityEvent.Size event = NeoForge.EVENT_BUS.post(
                new EntityEvent.Size(this, getPose(), dimensions, getDimensions(getPose())));
        dimensions = event.getNewSize();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public AABB getBoundingBox() {
        double w = dimensions.width() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.height(), z + w);
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partial) {
        Vec3 at = getPosition(partial);
        return new Vec3(at.x, at.y + getEyeHeight(), at.z);
    }

    // pose and flags

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /** Rain and bubble columns are not kept here, so this is only being in a water block. */
    public boolean isInWaterRainOrBubble() {
        return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER);
    }

    /** The light level as a 0..1 value; the flat world stands in full daylight during the day. */
    public float getLightLevelDependentMagicValue() {
        return level.isDay() ? 1.0F : 0.25F;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Math.round(seconds * 20));
    }

    // riding

    public boolean isPassenger() {
        return vehicle != null;
    }

    public void stopRiding() {
        vehicle = null;
    }

    // damage and removal

    public boolean isInvulnerableTo(DamageSource source) {
        // Lacks Minecraft's other cases: a creative player still hurting an invulnerable entity,
        // fire immunity and fall immunity.
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** A plain entity is not hurt by damage. */
    public boolean hurt(DamageSource source, float amount) {
        // Minecraft's Entity.hurt also marks a vulnerable entity as hurt (hurtMarked) while still
        // returning false; this stub does not.
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /** Takes the entity out of its level for the given reason. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // The vehicle and passengers are not let go here, as Minecraft does on removal, and the
        // level is told again even when the entity was already removed.
        level.removeEntity(this);
    }

    /** A player's right click on this entity (after PlayerInteractEvent.EntityInteract); nothing by default. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** Keeps the last tick's position and rotation, counts the tick and burns out. */
    public void baseTick() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Fire only counts down; Minecraft also deals burn damage every second and puts the fire
        // out in water.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    /** One tick: the base tick, then motion, gravity and drag. */
    public void tick() {
        baseTick();
        // Minecraft's own Entity.tick only runs baseTick; moving by motion with gravity and drag
        // belongs to subclasses there.
        applyMotion();
    }

    /** Moves by the motion, then pulls it down by gravity and slows it by drag. */
    protected void applyMotion() {
        Vec3 v = deltaMovement;
        if (v.x != 0 || v.y != 0 || v.z != 0) move(MoverType.SELF, v);
        v = deltaMovement;
        double g = getGravity();
        if (g == 0 && (v.x == 0 && v.y == 0 && v.z == 0)) return;
        // Friction: sliding on the ground stops much sooner than moving through the air.
        double drag = onGround ? 0.546 : 0.91;
        // Ground drag is fixed; Minecraft takes the block's friction times 0.91 (0.6 × 0.91 =
        // 0.546 for most blocks), so ice slides farther there.
        deltaMovement = new Vec3(v.x * drag, (v.y - g) * 0.98, v.z * drag);
    }
}
