// Stand-in for GossipType (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.gossip;

/** What villagers say about a player. */
public enum GossipType {
    MAJOR_NEGATIVE, MINOR_NEGATIVE, MINOR_POSITIVE, MAJOR_POSITIVE, TRADING
}
