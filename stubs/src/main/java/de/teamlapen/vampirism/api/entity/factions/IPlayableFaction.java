// Stands in for Vampirism: only what compat/VampirismCompat calls, plain.
package de.teamlapen.vampirism.api.entity.factions;

/** A faction players can join, up to a highest level. */
public interface IPlayableFaction<T> extends IFaction<T> {
    int getHighestReachableLevel();
}
