// Stand-in for AbstractHorse (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

/** A horse-like animal: tamed or not, and its owner. */
public abstract class AbstractHorse extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.OwnableEntity {
    private boolean tamed;
    private UUID ownerUUID;

    protected AbstractHorse(net.minecraft.world.entity.EntityType<? extends AbstractHorse> type,
                            net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }
}
