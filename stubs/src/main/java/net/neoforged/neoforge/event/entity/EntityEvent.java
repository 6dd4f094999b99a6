// Stand-in for EntityEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

/** An event about one entity. */
public abstract class EntityEvent extends net.neoforged.bus.api.Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /** Posted when an entity works out its size for a pose; listeners may give another size. */
    public static class Size extends EntityEvent {
        private EntityDimensions newSize;

        /**
         * pose and oldSize are dropped in this stub, while NeoForge's Size keeps both and returns
         * them from getPose and getOldSize.
         */
        public Size(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize) {
            super(entity);
            this.newSize = newSize;
        }

        public EntityDimensions getNewSize() {
            return newSize;
        }

        public void setNewSize(EntityDimensions size) {
            this.newSize = size;
        }
    }
}
