// Stand-in for EntityTickEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;

/** Posted before (Pre, cancelling skips the tick) and after (Post) each entity's tick. */
public abstract class EntityTickEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    protected EntityTickEvent(Entity entity) {
        super(entity);
    }

    public static class Pre extends EntityTickEvent implements net.neoforged.bus.api.ICancellableEvent {
        public Pre(Entity entity) {
            super(entity);
        }
    }

    public static class Post extends EntityTickEvent {
        public Post(Entity entity) {
            super(entity);
        }
    }
}
