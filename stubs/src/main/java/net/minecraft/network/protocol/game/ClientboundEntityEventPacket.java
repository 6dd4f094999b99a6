// Stand-in for ClientboundEntityEventPacket (Minecraft): an entity event id (e.g. 22/23 reduced
// debug info on/off) for one entity; a plain data holder.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

/**
 * No getters here; Minecraft's packet exposes getEventId and getEntity.
 */
public class ClientboundEntityEventPacket implements net.minecraft.network.protocol.Packet<Object> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.getId();
        this.eventId = eventId;
    }
}
