// Stand-in for LivingEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * A living entity: attributes with its kind's base values, health, effects that run out,
 * equipment, item use, sleeping, and damage that posts NeoForge's events and kills at 0.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    protected boolean dead;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private Optional<BlockPos> sleepingPos = Optional.empty();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand useItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private float speed;
    protected boolean jumping;
    public int invulnerableTime;
    public int hurtTime;
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public boolean swinging;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    public InteractionHand swingingArm;
    public float xxa, yya, zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    // attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Brain<?> getBrain() {
        return brain;
    }

    // health and damage

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
    }

    /**
     * Posts LivingIncomingDamageEvent (cancelled: no damage), keeps the hurt cooldown (within it
     * only the part above the last hit lands), posts LivingDamageEvent.Pre and Post around
     * lowering health, and dies at 0.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isInvulnerableTo(source) || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        if (amount <= 0) return false;
        // Nothing here lowers the damage for armor, Resistance or absorption, no raised shield
        // blocks it, and a sleeper is not woken, all of which Minecraft's hurt does.
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        container.setNewDamage(dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        dealt = container.getNewDamage();
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (dealt > 0) setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        markHurt();
        // A blow from an entity pushes away from it.
        Entity from = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
        if (from != null) knockback(0.4, from.getX() - getX(), from.getZ() - getZ());
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void markHurt() {
        hurtMarked = true;
    }

    /** Posts LivingDeathEvent (cancelled: not dead), credits the killer; a non-player then leaves its level. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (source.getEntity() instanceof ServerPlayer killer) killer.awardKillScore(this, 1, source);
        // Minecraft keeps a dead mob for a 20-tick death animation and drops its loot before
        // removing it; here it leaves at once, with no drops.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    protected void checkFallDamage(float distance) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, 1.0F));
        if (event.isCanceled()) return;
        // The 3 safe blocks are fixed and Jump Boost takes nothing off, so a 5.5-block fall does
        // ceil(2.5) = 3 damage; Minecraft reads the safe fall distance from an attribute and
        // subtracts Jump Boost.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) hurt(damageSources().fall(), damage);
    }

    /** Knockback away from (x, z), less by the knockback resistance; NeoForge's event may change or cancel it. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) return;
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (strength <= 0) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(event.getRatioX(), 0, event.getRatioZ()).normalize().scale(strength);
        setDeltaMovement(v.x / 2 - push.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - push.z);
        hurtMarked = true;
    }

    // effects

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect, or strengthens or lengthens the one already there; true when something changed. */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // No MobEffectEvent is posted and nothing checks whether the entity can take the effect,
        // unlike NeoForge's addEffect.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    protected void tickEffects() {
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); )
            if (!it.next().tick()) it.remove();
    }

    // equipment and items

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // updateSelf is ignored and no swing is sent to clients; Minecraft also restarts a swing
        // only when none is running or half of it has passed.
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No LivingEntityUseItemEvent.Start is posted, so nothing can cancel the use or change its
        // length as in NeoForge.
        if (stack.isEmpty() || isUsingItem()) return;
        if (stack.getUseDuration(this) <= 0) return;
        useItem = stack;
        useItemHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public void releaseUsingItem() {
        // The item's releaseUsing is not called, so a drawn bow fires nothing, and no
        // LivingEntityUseItemEvent.Stop is posted, unlike Minecraft.
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** A raised shield blocks. */
    public boolean isBlocking() {
        // This blocks at once; Minecraft blocks only 5 ticks after the shield is raised.
        return isUsingItem() && useItem.getUseAnimation() == UseAnim.BLOCK;
    }

    /** Finishes the item in use (eats the food) and posts LivingEntityUseItemEvent.Finish. */
    protected void completeUsingItem() {
        ItemStack used = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0, result)).getResultStack();
        stopUsingItem();
        setItemInHand(useItemHand, result);
    }

    /** Eats one of the food in the stack; the stack is what is left. */
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        // This only shrinks the stack; Minecraft also plays the eating sound and gives the food's
        // effects.
        food.shrink(1);
        return food;
    }

    // looking and sleeping

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Nothing solid between the two pairs of eyes, within 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        // The client's level views the server's, so the same dimension is the same world here.
        if (!other.level().dimension().equals(level().dimension())) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    public Optional<BlockPos> getSleepingPos() {
        return sleepingPos;
    }

    public boolean isSleeping() {
        return sleepingPos.isPresent();
    }

    /** Lies down on the bed at the given spot. */
    public void startSleeping(BlockPos pos) {
        if (isPassenger()) stopRiding();
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        // The bed block is not marked occupied, unlike Minecraft.
        sleepingPos = Optional.of(pos);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        sleepingPos = Optional.empty();
        setPose(Pose.STANDING);
    }

    // movement

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Jumps: 0.42 upward, then posts LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // The jump is a fixed 0.42; Minecraft reads the jump strength attribute, adds Jump Boost
        // and pushes forward when sprinting.
        setDeltaMovement(v.x, 0.42, v.z);
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** The wish to move (strafe, up, forward) turned by the yaw, times the speed, added to the motion. */
    protected void travel(Vec3 input) {
        if (input.lengthSqr() > 1.0E-7 && speed > 0) {
            Vec3 in = input.lengthSqr() > 1 ? input.normalize() : input;
            double s = speed * (onGround() ? 1.0 : 0.2);
            double sin = Math.sin(getYRot() * Math.PI / 180), cos = Math.cos(getYRot() * Math.PI / 180);
            addDeltaMovement(new Vec3((in.x * cos - in.z * sin) * s, 0, (in.z * cos + in.x * sin) * s));
        }
        applyMotion();
    }

    /** What the entity does by itself each tick; a mob's AI runs here. */
    protected void aiStep() {
        if (jumping && onGround()) jumpFromGround();
        travel(new Vec3(xxa, yya, zza));
    }

    /** One tick: timers, effects, the item in use, then movement. */
    @Override
    public void tick() {
        baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        oAttackAnim = attackAnim;
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        // A swing always takes 6 ticks; Minecraft shortens it with Haste and lengthens it with
        // Mining Fatigue.
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
        if (!level().isClientSide) tickEffects();
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
        aiStep();
    }
}
