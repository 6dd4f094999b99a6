// Stand-in for LivingEntityUseItemEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An event about a living entity using an item (eating, drinking, drawing a bow). */
public abstract class LivingEntityUseItemEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    private final ItemStack item;
    private final int duration;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item, int duration) {
        super(entity);
        this.item = item;
        this.duration = duration;
    }

    /** The stack as it was used (a copy, when the use finished). */
    public ItemStack getItem() {
        return item;
    }

    /** Posted when the use finishes; the result stack replaces the one in hand. */
    public static class Finish extends LivingEntityUseItemEvent {
        /**
         * Listeners cannot replace the result in this stub, while NeoForge's Finish has
         * setResultStack for that.
         */
        private ItemStack result;

        public Finish(LivingEntity entity, ItemStack item, int duration, ItemStack result) {
            super(entity, item, duration);
            this.result = result;
        }

        public ItemStack getResultStack() {
            return result;
        }
    }
}
