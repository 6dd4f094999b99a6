// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api.component.player;

import net.arna.jcraft.api.spec.SpecType;

/** A player's Spec; null for none. */
public class CommonSpecComponent {
    private SpecType type;

    public SpecType getType() { return type; }

    public void setType(SpecType type) { this.type = type; }
}
