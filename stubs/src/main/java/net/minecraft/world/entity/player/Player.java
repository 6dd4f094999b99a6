// Stand-in for Player (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Optional;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A player: profile, inventory, abilities, food, display name (NeoForge's NameFormat event),
 * forced pose, and a tick that posts PlayerTickEvent.Pre and Post around it. Viltrumite Core's
 * interface is on every player, as that mod's mixin puts it there in the game.
 */
public abstract class Player extends LivingEntity implements dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer {
    /** NeoForge: the key in the persistent data whose contents survive death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public int experienceLevel;
    private Component displayname;
    private Pose forcedPose;
    private final java.util.Set<PlayerModelPart> shownParts = java.util.EnumSet.allOf(PlayerModelPart.class);
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Tells the client about changed abilities; nothing to tell here. */
    public void onUpdateAbilities() {
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** Whether food can be eaten now: when hungry, for food that is always edible, or when invulnerable. */
    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    /** Eating fills the food bar and counts the item as used; a creative player keeps the stack. */
    @Override
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        foodData.eat(properties.nutrition(), properties.saturation());
        awardStat(Stats.ITEM_USED.get(food.getItem()), 1);
        return abilities.instabuild ? food : super.eat(level, food, properties);
    }

    /** Counts toward a statistic; only the server keeps statistics. */
    public void awardStat(Stat<?> stat, int amount) {
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** Shows a message to this player in chat or over the hotbar; a player with no screen here sees nothing. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    // names

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public Component getDisplayName() {
        // Minecraft also applies team formatting and hover and click styles to this name; this
        // stub returns the event's result unchanged.
        if (displayname == null) refreshDisplayName();
        return displayname;
    }

    /** Asks NeoForge's NameFormat listeners for the name shown for this player. */
    public void refreshDisplayName() {
        displayname = NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName())).getDisplayname();
    }

    // pose and size

    public Pose getForcedPose() {
        return forcedPose;
    }

    public void setForcedPose(Pose pose) {
        this.forcedPose = pose;
        if (pose != null) setPose(pose);
    }

    /** Whether the skin settings show this outer part; every part shows by default. */
    public boolean isModelPartShown(PlayerModelPart part) {
        // No part can be hidden here; Minecraft reads the client's skin settings.
        return shownParts.contains(part);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // Swimming, fall flying and spin attack poses fall to the default here, while Minecraft
        // shrinks them to 0.6 by 0.6.
        return switch (pose) {
            case SLEEPING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);
            case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
            default -> super.getDimensions(pose);
        };
    }

    /** Wakes: posts PlayerWakeUpEvent, then stands up. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevelForSleepingPlayers));
        stopSleeping();
    }

    // items

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    /** Throws the stack from the eyes along the look; null when there is nothing to drop. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored here; in Minecraft it records this player as the thrower,
        // and the throw gets a random spread.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    /** A raised shield is knocked down. */
    public void disableShield() {
        // Minecraft also puts the shield on a 100-tick cooldown; this stub only lowers it.
        stopUsingItem();
    }

    /** Hits the target for the attack damage. */
    public void attack(Entity target) {
        // Minecraft also scales by attack charge and adds critical hits, knockback, sweeping and
        // enchantment bonuses; this stub deals the bare attribute value.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurt(damageSources().playerAttack(this), damage)) swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
    }

    // death

    public Optional<GlobalPos> getLastDeathLocation() {
        return lastDeathLocation;
    }

    public void setLastDeathLocation(Optional<GlobalPos> location) {
        this.lastDeathLocation = location;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead) lastDeathLocation = Optional.of(GlobalPos.of(level().dimension(), blockPosition()));
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        if (forcedPose != null && getPose() != forcedPose) setPose(forcedPose);
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
