// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.skill.SkillContainer;

/** Sends skill slot changes to clients; there is no Epic Fight client here, so nothing arrives. */
public final class EpicFightNetworkManager {
    private EpicFightNetworkManager() {}

    public static void sendToPlayer(SkillContainer.SyncPacket packet, ServerPlayer player) {}

    public static void sendToAllPlayerTrackingThisEntity(SkillContainer.SyncPacket packet, Entity entity) {}
}
