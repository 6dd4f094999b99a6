package com.alvevo.gluttony.compat;

import de.teamlapen.vampirism.api.VampirismAPI;
import de.teamlapen.vampirism.api.entity.factions.IFaction;
import de.teamlapen.vampirism.api.entity.factions.IFactionPlayerHandler;
import de.teamlapen.vampirism.api.entity.factions.IPlayableFaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Faction capability &rarr; Gluttony power. Records which playable faction the eaten entity held and, on use,
 * lends that faction to a faction-less player at a level taken from the victim, capped by
 * {@link IPlayableFaction#getHighestReachableLevel}. The loan is given back once it expires in {@link #tick}.
 */
public final class VampirismCompat implements PowerAdapter {

    public static final String PREFIX = "vamp:";

    private record Lent(IPlayableFaction<?> faction, long until) {
    }

    /**
     * Players holding a lent faction, mapped to that faction and the game time the loan ends. Only
     * players in this map are ever made to leave a faction here, and only the lent one.
     */
    private static final Map<UUID, Lent> LENT = new HashMap<>();

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> powersOf(LivingEntity eaten) {
        IFaction<?> faction = faction(eaten);
        // Only playable factions become powers, and use parses the faction ID back out of the text
        // after the prefix.
        return faction instanceof IPlayableFaction ? List.of(PREFIX + faction.getID()) : List.of();
    }

    @SuppressWarnings("unchecked")
    private static IFaction<?> faction(LivingEntity entity) {
        if (entity instanceof Player player) {
            IFactionPlayerHandler handler =
                    VampirismAPI.getFactionPlayerHandler(player).orElse(null);
            return handler == null ? null : handler.getCurrentFaction();
        }
        // non-player entities: ask the faction registry
        return VampirismAPI.factionRegistry().getFaction(entity);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag payload(LivingEntity eaten, String technique) {
        CompoundTag tag = new CompoundTag();
        // Non-player victims, and players without a handler, record level 3. A player at level 0
        // records 1.
        int level = 3;
        if (eaten instanceof Player player) {
            IFactionPlayerHandler handler =
                    VampirismAPI.getFactionPlayerHandler(player).orElse(null);
            if (handler != null) level = Math.max(1, handler.getCurrentLevel());
        }
        tag.putInt("level", level);
        return tag;
    }

    @Override
    public boolean use(ServerPlayer player, String technique, float power, CompoundTag payload) {
        IFaction<?> faction =
                VampirismAPI.factionRegistry()
                        .getFactionByID(ResourceLocation.tryParse(technique.substring(PREFIX.length())));
        if (!(faction instanceof IPlayableFaction<?> playable)) return false;
        IFactionPlayerHandler handler =
                VampirismAPI.getFactionPlayerHandler(player).orElse(null);
        if (handler == null) return false;
        // Loan length scales 1200 ticks by power: power 1.5 gives 1800 ticks.
        long until = player.level().getGameTime() + Math.round(1200f * power);
        Lent old = LENT.get(player.getUUID());
        if (old != null) {
            // A player already holding a loan may only extend it while the lent faction is still
            // the current one.
            if (handler.getCurrentFaction() != playable || playable != old.faction()) return false; // got a real faction since
            LENT.put(player.getUUID(), new Lent(playable, Math.max(old.until(), until))); // stacking: extend what we already lent
            return true;
        }
        if (handler.getCurrentFaction() != null) return false; // real membership is never ours to take
        // Worked example: recorded level 4 at power 1.5 rounds to 6, then is clamped between 1 and
        // the faction's highest reachable level. A missing payload counts as level 3.
        int level = Math.max(1, Math.min(playable.getHighestReachableLevel(),
                Math.round((payload == null ? 3 : Math.max(1, payload.getInt("level"))) * power)));
        // If Vampirism refuses the change, nothing is recorded and the use fails.
        if (!handler.setFactionAndLevel(playable, level)) return false;
        LENT.put(player.getUUID(), new Lent(playable, until));
        return true;
    }

    @Override
    public int cooldown(String technique) {
        return 2400; // two minutes between loans
    }

    @Override
    public void tick(ServerPlayer player, long now) {
        Lent lent = LENT.get(player.getUUID());
        if (lent != null && now >= lent.until()) giveBack(player);
    }

    @Override
    public void forget(ServerPlayer player) {
        if (LENT.containsKey(player.getUUID())) giveBack(player);
    }

    private static void giveBack(ServerPlayer player) {
        // Removing the entry first means a later tick or forget will not call leaveFaction a
        // second time.
        Lent lent = LENT.remove(player.getUUID());
        // returning to "no faction" is left to Vampirism itself; a faction taken on his own since stays
        VampirismAPI.getFactionPlayerHandler(player)
                .filter(handler -> handler.getCurrentFaction() == lent.faction())
                .ifPresent(handler -> handler.leaveFaction(false));
    }
}
