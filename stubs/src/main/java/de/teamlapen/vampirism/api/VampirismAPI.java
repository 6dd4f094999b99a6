// Stands in for Vampirism: only what compat/VampirismCompat calls, plain.
package de.teamlapen.vampirism.api;

import de.teamlapen.vampirism.api.entity.factions.IFaction;
import de.teamlapen.vampirism.api.entity.factions.IFactionEntity;
import de.teamlapen.vampirism.api.entity.factions.IFactionPlayerHandler;
import de.teamlapen.vampirism.api.entity.factions.IFactionRegistry;
import de.teamlapen.vampirism.api.entity.factions.IPlayableFaction;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Entry point: the faction registry and each player's faction handler. */
public final class VampirismAPI {
    private static final Map<ResourceLocation, IFaction<?>> FACTIONS = new HashMap<>();
    /**
     * Handlers live only in this map, one per player UUID, and are never saved, whereas Vampirism
     * keeps faction and level in the player's data.
     */
    private static final Map<UUID, IFactionPlayerHandler> HANDLERS = new HashMap<>();

    private static final IFactionRegistry REGISTRY = new IFactionRegistry() {
        @Override
        public IFaction<?> getFaction(Entity entity) {
            return entity instanceof IFactionEntity e ? e.getFaction() : null;
        }

        @Override
        public IFaction<?> getFactionByID(ResourceLocation id) {
            return id == null ? null : FACTIONS.get(id);
        }
    };

    private VampirismAPI() {}

    public static IFactionRegistry factionRegistry() {
        return REGISTRY;
    }

    public static <T extends IFaction<?>> T registerFaction(T faction) {
        FACTIONS.put(faction.getID(), faction);
        return faction;
    }

    public static Optional<IFactionPlayerHandler> getFactionPlayerHandler(Player player) {
        return Optional.of(HANDLERS.computeIfAbsent(player.getUUID(), u -> new Handler()));
    }

    private static final class Handler implements IFactionPlayerHandler {
        private IPlayableFaction<?> faction;
        private int level;

        @Override
        public IPlayableFaction<?> getCurrentFaction() { return faction; }

        @Override
        public int getCurrentLevel() { return level; }

        @Override
        public boolean setFactionAndLevel(IPlayableFaction<?> faction, int level) {
            if (this.faction != null && this.faction != faction) return false;
            if (faction != null && level > faction.getHighestReachableLevel()) return false;
            this.faction = faction;
            this.level = faction == null ? 0 : level;
            return true;
        }

        @Override
        public void leaveFaction(boolean die) {
            faction = null;
            level = 0;
        }
    }
}
