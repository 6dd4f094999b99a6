/*
 * Lends EpicFight skills. powersOf lists up to three learnable skills a player victim has
 * equipped. use puts the named skill into the eater's first container of that skill's category and
 * records the displaced skill in LENT, and tick or forget puts it back. An eater may hold several
 * lends at once, one per borrowed skill; winning the same skill again only extends its end time. A
 * lend is restored only while its container still holds the lent skill, and each swap is sent to
 * the player and to those tracking them.
 */
package com.alvevo.gluttony.compat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.data.reloader.SkillReloadListener;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.skill.PlayerSkills;

/**
 * EpicFight: a borrowed skill is swapped into the eater's first container of its
 * category, and the original is put back as soon as the duration runs out.
 */
public final class EpicFightCompat implements PowerAdapter {

    public static final String PREFIX = "ef:";
    private static final int MAX_PER_VICTIM = 3;

    // container + original kept by reference; the matching lend stays OURS as
    // long as the container still holds the lent skill.
    private record Lent(SkillContainer container, Skill borrowed, Skill original, long until) {
    }

    /**
     * Static per-player lists shared by every instance; lends are matched by reference on skills
     * and containers.
     */
    private static final Map<UUID, List<Lent>> LENT = new HashMap<>();

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        List<String> out = new ArrayList<>();
        // Only player victims are read; mobs yield nothing.
        if (!(eaten instanceof ServerPlayer player)) return out;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) return out;
        PlayerSkills cap = patch.getPlayerSkills();
        cap.listSkillContainers().forEach(container -> {
            Skill skill = container.getSkill();
            // The size check comes first, so at most three ids are offered, taken in container
            // order.
            if (skill != null && skill.getCategory().learnable() && out.size() < MAX_PER_VICTIM) {
                String id = PREFIX + skill.getRegistryName();
                if (!out.contains(id)) out.add(id);
            }
        });
        return out;
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power) {
        Skill skill = SkillReloadListener.getSkill(technique.substring(PREFIX.length()));
        if (skill == null) return false;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(glutton, ServerPlayerPatch.class);
        if (patch == null) return false;
        PlayerSkills cap = patch.getPlayerSkills();
        // 600 ticks at full power; power 2 gives 1200.
        long until = glutton.level().getGameTime() + Math.round(600 * power);
        List<Lent> mine = LENT.computeIfAbsent(glutton.getUUID(), k -> new ArrayList<>());
        for (int i = 0; i < mine.size(); i++) {
            Lent lent = mine.get(i);
            if (lent.borrowed() == skill) {
                // same move won again: longer leash, never a second swap.
                mine.set(i, new Lent(lent.container(), lent.borrowed(), lent.original(), Math.max(lent.until(), until)));
                return true;
            }
        }
        // Only the first container for the category is ever used; having none means the eater
        // cannot take this kind of skill.
        SkillContainer container = cap.getSkillContainersFor(skill.getCategory()).stream().findFirst().orElse(null);
        if (container == null) return false;
        Skill original = container.getSkill();
        // Nothing to lend when the eater already has this skill there.
        if (original == skill) return false;
        // A skill one of the eater's own lends put there is not his: that lend's original is.
        for (Lent l : mine) if (l.container() == container && l.borrowed() == original) original = l.original();
        container.setSkill(skill);
        sync(glutton, container);
        mine.add(new Lent(container, skill, original, until));
        return true;
    }

    @Override
    public int cooldown(String technique) {
        return 900;
    }

    static void tick(ServerPlayer glutton) {
        List<Lent> mine = LENT.get(glutton.getUUID());
        if (mine == null || mine.isEmpty()) return;
        long now = glutton.level().getGameTime();
        // Each expired lend is restored and dropped in one pass; unexpired ones stay.
        mine.removeIf(lent -> {
            if (now < lent.until()) return false;
            giveBack(glutton, lent);
            return true;
        });
    }

    static void giveBackAll(ServerPlayer glutton) {
        // Removes the whole list first, then restores every lend whatever its end time.
        List<Lent> mine = LENT.remove(glutton.getUUID());
        if (mine == null) return;
        for (Lent lent : mine) giveBack(glutton, lent);
    }

    private static void giveBack(ServerPlayer glutton, Lent lent) {
        SkillContainer container = lent.container();
        // Something else has replaced the lent skill, so restoring would overwrite it; the lend is
        // just dropped by the caller.
        if (container.getSkill() != lent.borrowed()) return;
        if (lent.original() != null) {
            container.setSkill(lent.original());
        } else {
            // the eater had no skill in this slot: remove the borrowed one.
            var cap = EpicFightCapabilities
                    .getEntityPatch(glutton, ServerPlayerPatch.class).getPlayerSkills();
            // A null original means the slot was empty before the lend.
            cap.removeSkillFromContainer(lent.borrowed());
        }
        sync(glutton, container);
    }

    private static void sync(ServerPlayer glutton, SkillContainer container) {
        // tell the player itself and everyone tracking them.
        EpicFightNetworkManager.sendToPlayer(container.createSyncPacketToLocalPlayer(), glutton);
        // The local packet goes to the eater's own client, the remote one to every player tracking
        // them.
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(container.createSyncPacketToRemotePlayer(), glutton);
    }

    // --- PowerAdapter lifecycle ---
    @Override
    public void tick(ServerPlayer g, long now) {
        // The passed time is unused; the static tick reads the game time itself.
        tick(g);
    }

    @Override
    public void forget(ServerPlayer g) {
        giveBackAll(g);
    }
}
