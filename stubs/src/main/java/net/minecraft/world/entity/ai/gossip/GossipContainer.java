// Stand-in for GossipContainer (Minecraft): a villager's gossip about each player, by type.
package net.minecraft.world.entity.ai.gossip;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public void remove(UUID target, GossipType type) {
        Map<GossipType, Integer> about = gossips.get(target);
        if (about == null) return;
        about.remove(type);
        if (about.isEmpty()) gossips.remove(target);
    }
}
