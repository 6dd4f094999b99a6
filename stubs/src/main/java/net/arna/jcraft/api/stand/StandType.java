// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api.stand;

import net.minecraft.resources.ResourceLocation;

/** A kind of Stand; NONE for having none. */
public final class StandType {
    public static final StandType NONE = new StandType(ResourceLocation.fromNamespaceAndPath("jcraft", "none"));

    private final ResourceLocation id;

    public StandType(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
