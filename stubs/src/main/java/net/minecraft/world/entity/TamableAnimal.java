// Stand-in for TamableAnimal (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** An animal a player can tame: its owner, and whether it was told to sit. */
public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.OwnableEntity {
    private boolean tame;
    private UUID ownerUUID;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    /**
     * The second argument is ignored here; in Minecraft, true calls applyTamingSideEffects, which
     * a wolf uses to raise its health.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    /** Tamed by the player, who becomes its owner. */
    public void tame(net.minecraft.world.entity.player.Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }
}
