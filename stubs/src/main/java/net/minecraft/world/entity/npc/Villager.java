// Stand-in for Villager (Minecraft): only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.ai.gossip.GossipContainer;

/** A villager and the gossip it keeps about players. */
public class Villager extends net.minecraft.world.entity.PathfinderMob {
    private final GossipContainer gossips = new GossipContainer();

    public Villager(net.minecraft.world.entity.EntityType<? extends Villager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public GossipContainer getGossips() {
        return gossips;
    }
}
