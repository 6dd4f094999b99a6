// Stands in for Vampirism: only what compat/VampirismCompat calls, plain.
package de.teamlapen.vampirism.api.entity.factions;

/** A creature that belongs to a faction. */
public interface IFactionEntity {
    IFaction<?> getFaction();
}
