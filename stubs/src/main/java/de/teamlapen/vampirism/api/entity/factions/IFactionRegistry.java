// Stands in for Vampirism: only what compat/VampirismCompat calls, plain.
package de.teamlapen.vampirism.api.entity.factions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The factions by id. */
public interface IFactionRegistry {
    /** The faction the creature belongs to, or null. */
    IFaction<?> getFaction(Entity entity);

    /** The faction of that id, or null. */
    IFaction<?> getFactionByID(ResourceLocation id);
}
