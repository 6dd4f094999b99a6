// Stands in for Vampirism: only what compat/VampirismCompat calls, plain.
package de.teamlapen.vampirism.api.entity.factions;

import net.minecraft.resources.ResourceLocation;

/** A faction; T is the kind of entity that belongs to it. */
public interface IFaction<T> {
    ResourceLocation getID();
}
