// Stand-in for OwnableEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** An entity that can belong to a player, such as a tamed pet. */
public interface OwnableEntity {
    /**
     * Minecraft's interface also has a default getOwner that looks up the owner.
     */
    UUID getOwnerUUID();
}
