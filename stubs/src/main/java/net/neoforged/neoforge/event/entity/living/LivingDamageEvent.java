// Stand-in for LivingDamageEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

/** Posted around the damage being taken from health: Pre may change it, Post tells what was taken. */
public abstract class LivingDamageEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public float getNewDamage() {
        return container.getNewDamage();
    }

    public static class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) {
            super(entity, container);
        }

        public void setNewDamage(float damage) {
            container.setNewDamage(damage);
        }
    }

    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageContainer container) {
            super(entity, container);
        }
    }
}
