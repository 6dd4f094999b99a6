// Stand-in for ItemEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped item stack lying in the world; it cannot be picked up until its delay has passed. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The item starts still; Minecraft's constructor gives it a small random push.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        // No age is counted here, so the item never despawns, unlike in Minecraft.
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
    }
}
