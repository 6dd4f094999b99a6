// Stands in for Re:Magic, the maker's magic mod: written from compat/ReMagicLink's calls alone.
package com.alvevo.remagic.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

/**
 * Each player's Flow (starting full) and the magic he has eaten, by victim name. Unless the
 * "remagic" mod is loaded it acts as absent: every spend is granted and nothing else happens.
 */
public final class MagicApi {
    public static final float MAX_FLOW = 20.0F;

    private static final Map<UUID, Float> FLOW = new HashMap<>();
    private static final Map<UUID, Set<String>> EATEN = new HashMap<>();

    private MagicApi() {}

    private static boolean present() {
        return ModList.get() != null && ModList.get().isLoaded("remagic");
    }

    /** The glutton takes the victim's magic. */
    public static void eaten(ServerPlayer glutton, LivingEntity victim) {
        if (present()) EATEN.computeIfAbsent(glutton.getUUID(), u -> new HashSet<>()).add(victim.getName().getString());
    }

    /** The glutton gives back the magic taken from that victim. */
    public static void uneaten(ServerPlayer glutton, String victim) {
        if (present()) EATEN.getOrDefault(glutton.getUUID(), new HashSet<>()).remove(victim);
    }

    public static void maxFlow(ServerPlayer player) {
        if (present()) FLOW.put(player.getUUID(), MAX_FLOW);
    }

    /** Takes the cost from his Flow; false, taking nothing, when he has too little. */
    public static boolean spendFlow(ServerPlayer player, float cost) {
        if (!present()) return true;
        float flow = flow(player);
        if (flow < cost) return false;
        FLOW.put(player.getUUID(), flow - cost);
        return true;
    }

    public static float flow(ServerPlayer player) {
        return FLOW.getOrDefault(player.getUUID(), MAX_FLOW);
    }

    /** The names of the victims whose magic he holds. */
    public static Set<String> eatenBy(ServerPlayer player) {
        return EATEN.getOrDefault(player.getUUID(), Set.of());
    }
}
