/*
 * Lets a player pick up another player and carry them over the shoulder, keeping a body-to-carrier
 * map in memory only. Click toggles the carry. If the carrier already holds someone, that body is
 * set down, asleep in a bed when a bed is clicked. Otherwise click picks up the nearest player
 * accepted by the caller's predicate within 2.2 blocks of the aimed point. Tick runs each server
 * tick: it moves every carried body onto its carrier and drops pairs that went offline, died or
 * changed level. Forget and drop clear entries by body or by carrier.
 */
package com.alvevo.gluttony;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;

/**
 * Pick up and set down downed players or laid-out bodies.
 * State is transient - a server restart puts everyone down.
 */
public final class BodyCarry {
    /**
     * Keyed by body, so a body has one carrier. Click only adds a pair when the carrier holds
     * nothing, so a carrier normally appears once.
     */
    private static final Map<UUID, UUID> CARRIED = new HashMap<>(); // body -> carrier

    private BodyCarry() {}

    public static boolean carried(ServerPlayer body) {
        return CARRIED.containsKey(body.getUUID());
    }

    /** The body whose carrier is exactly {@code carrier}. */
    private static ServerPlayer carrying(ServerPlayer carrier) {
        // Linear scan over the values. It yields null when the carrier holds nobody or the held
        // body is not online.
        for (Map.Entry<UUID, UUID> e : CARRIED.entrySet())
            if (carrier.getUUID().equals(e.getValue()))
                return carrier.server.getPlayerList().getPlayer(e.getKey());
        return null;
    }

    /** Pick up the nearest carriable near {@code at}, or set down. */
    public static boolean click(ServerPlayer carrier, Vec3 at, BlockPos block, Predicate<ServerPlayer> isBody,
                                Consumer<ServerPlayer> placed) {
        ServerPlayer body = carrying(carrier);
        if (body != null) {
            // The entry is removed before teleporting so the next tick does not pull the body back
            // onto the shoulder.
            CARRIED.remove(body.getUUID());
            // Set the body down asleep when a bed was clicked.
            BlockState st = block == null ? null : carrier.level().getBlockState(block);
            if (st != null && st.getBlock() instanceof BedBlock) {
                // A foot block's FACING points toward the head, so stepping one block that way
                // finds the head either way.
                BlockPos head = st.getValue(BedBlock.PART) == BedPart.HEAD ? block
                        : block.relative(st.getValue(BedBlock.FACING));
                body.teleportTo(head.getX() + 0.5, head.getY() + 0.5625, head.getZ() + 0.5);
                body.startSleeping(head);
                carrier.displayClientMessage(Component.translatable("reauthgluttony.carry.bed"), true);
            } else {
                // Put the body down where aimed, or one block ahead of the carrier.
                Vec3 to = at != null ? at
                        : carrier.position().add(carrier.getLookAngle().multiply(1, 0, 1).normalize());
                body.teleportTo(to.x, to.y, to.z);
                carrier.displayClientMessage(Component.translatable("reauthgluttony.carry.down"), true);
            }
            // Clears the fall distance built up while carried so being set down deals no fall
            // damage.
            body.fallDistance = 0;
            placed.accept(body);
            return true;
        }
        // Without an aimed point there is nothing to pick up.
        if (at == null) return false;
        ServerPlayer best = null;
        // Squared distances avoid a square root. A player 2 blocks from the point has d = 4, which
        // is under 4.84, so they qualify.
        double bd = 2.2 * 2.2;
        for (ServerPlayer p : carrier.serverLevel().players()) {
            if (p == carrier || carried(p) || !isBody.test(p)) continue;
            double d = p.position().distanceToSqr(at);
            if (d < bd) { bd = d; best = p; }
        }
        if (best == null) return false;
        // A sleeping body is woken first so it can be moved off the bed.
        if (best.isSleeping()) best.stopSleepInBed(false, false);
        CARRIED.put(best.getUUID(), carrier.getUUID());
        carrier.displayClientMessage(Component.translatable("reauthgluttony.carry.up", best.getDisplayName()), true);
        return true;
    }

    public static void tick(MinecraftServer server) {
        if (CARRIED.isEmpty()) return;
        // Iterates over a copy of the keys so removing stale pairs inside the loop is allowed.
        for (UUID id : CARRIED.keySet().toArray(new UUID[0])) {
            ServerPlayer body = server.getPlayerList().getPlayer(id);
            ServerPlayer carrier = server.getPlayerList().getPlayer(CARRIED.get(id));
            if (body == null || carrier == null || !carrier.isAlive() || carrier.level() != body.level()) {
                CARRIED.remove(id);
                continue;
            }
            // Held over the shoulder, trailing behind the carrier.
            Vec3 back = Vec3.directionFromRotation(0, carrier.getYRot()).scale(-0.25);
            body.teleportTo(carrier.getX() + back.x, carrier.getY() + 1.15, carrier.getZ() + back.z);
            body.setYRot(carrier.getYRot() + 90.0F);
            body.fallDistance = 0;
        }
    }

    public static void forget(UUID body) {
        CARRIED.remove(body);
    }

    public static void drop(ServerPlayer carrier) {
        // Removing through the values view deletes every pair whose carrier matches from the map
        // itself.
        CARRIED.values().removeIf(carrier.getUUID()::equals);
    }
}
