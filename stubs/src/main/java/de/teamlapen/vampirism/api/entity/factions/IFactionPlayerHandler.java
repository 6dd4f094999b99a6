// Stands in for Vampirism: only what compat/VampirismCompat calls, plain.
package de.teamlapen.vampirism.api.entity.factions;

/** A player's faction and level in it. */
public interface IFactionPlayerHandler {
    /** The faction, or null for none. */
    IPlayableFaction<?> getCurrentFaction();

    /** 0 without a faction. */
    int getCurrentLevel();

    /** Joins the faction at that level; false when refused (already in another faction, or past its highest level). */
    boolean setFactionAndLevel(IPlayableFaction<?> faction, int level);

    void leaveFaction(boolean die);
}
