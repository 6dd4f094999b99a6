/*
 * Lets players pick up and set down a sleeping Rem by using the event bus, and hands the actual
 * carrying to BodyCarry. Both interact handlers go through `carry`. It requires a server player
 * who is sneaking, has an empty main hand and is not a sleeping Rem. It then passes `body` as the
 * test for what can be carried and `placed` as the callback when a body is set down. The server
 * tick drives BodyCarry, and logout or death makes the player drop and be forgotten by it.
 */
package com.alvevo.gluttony;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Carrying a sleeping Rem: crouch with an empty hand and use her to pick her up, or use a block
 * to set her down.
 */
@EventBusSubscriber(modid = "reauthgluttony")
final class RemCarry {

    private RemCarry() {}

    private static boolean body(ServerPlayer p) {
        return Victims.rem(p) && Rem.asleep(p);
    }

    /** Remember where she was set down. */
    private static void placed(ServerPlayer p) {
        // Stores the given player's position and dimension id under the "rem" keys in their
        // Victims data.
        CompoundTag d = Victims.data(p);
        d.putDouble("remX", p.getX());
        d.putDouble("remY", p.getY());
        d.putDouble("remZ", p.getZ());
        d.putString("remDim", p.level().dimension().location().toString());
    }

    private static boolean carry(Player who, Vec3 at, BlockPos block) {
        return who instanceof ServerPlayer sp
                && sp.isShiftKeyDown()
                && sp.getMainHandItem().isEmpty()
                && !body(sp)
                && BodyCarry.click(sp, at, block, RemCarry::body, RemCarry::placed);
    }

    @SubscribeEvent
    public static void block(PlayerInteractEvent.RightClickBlock e) {
        if (carry(e.getEntity(), e.getHitVec().getLocation(), e.getPos())) {
            // A handled click is cancelled with SUCCESS, so the normal block or entity use does
            // not also happen.
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void entity(PlayerInteractEvent.EntityInteract e) {
        // The click only counts when it targets a sleeping Rem. No block position is passed,
        // because the hit is on a player.
        if (e.getTarget() instanceof ServerPlayer rem && body(rem) && carry(e.getEntity(), rem.position(), null)) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        BodyCarry.tick(e.getServer());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            // Dropping comes before forgetting, so anything this player carries is released while
            // BodyCarry still tracks it.
            BodyCarry.drop(p);
            BodyCarry.forget(p.getUUID());
        }
    }

    @SubscribeEvent
    public static void died(LivingDeathEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            BodyCarry.drop(p);
            BodyCarry.forget(p.getUUID());
        }
    }
}
