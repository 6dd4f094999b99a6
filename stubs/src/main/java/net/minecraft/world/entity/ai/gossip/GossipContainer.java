// Stand-in for GossipContainer (Minecraft): a villager's gossip about each player, by type.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public void add(UUID target, GossipType type, int value) {
        gossips.computeIfAbsent(target, k -> new EnumMap<>(GossipType.class)).merge(type, value, Integer::sum);
    }

    public int getCountForType(UUID target, GossipType type) {
        return gossips.getOrDefault(target, Map.of()).getOrDefault(type, 0);
    }

    public void remove(UUID target, GossipType type) {
        Map<GossipType, Integer> about = gossips.get(target);
        if (about == null) return;
        about.remove(type);
        if (about.isEmpty()) gossips.remove(target);
    }
}
