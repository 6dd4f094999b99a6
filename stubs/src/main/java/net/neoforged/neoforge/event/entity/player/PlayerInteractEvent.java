// Stand-in for PlayerInteractEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/** A player using a hand on a block or an entity; cancelling stops the use. */
public abstract class PlayerInteractEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    /** The block used, or the entity's block position. */
    public BlockPos getPos() {
        return pos;
    }

    /**
     * The result is only stored in this stub, while in NeoForge it is what the game returns for
     * the click when the event is cancelled.
     */
    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /** Right click on an entity. */
    public static class EntityInteract extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, target.blockPosition());
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** Left click (start of breaking) on a block. */
    public static class LeftClickBlock extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
        /**
         * face and action are dropped here, as is hand in the other two events, while NeoForge
         * keeps them for getFace, getAction and getHand.
         */
        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, pos);
        }

        public enum Action {
            START
        }
    }

    /** Right click on a block. */
    public static class RightClickBlock extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final BlockHitResult hitVec;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, pos);
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() {
            return hitVec;
        }
    }
}
