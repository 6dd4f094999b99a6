// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api.spec;

import net.minecraft.resources.ResourceLocation;

/** A fighting style (Spec). */
public final class SpecType {
    private final ResourceLocation id;

    public SpecType(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
