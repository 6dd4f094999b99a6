// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api.component.living;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;

/** A creature's Stand: its type, skin, and the Stand while summoned. */
public class CommonStandComponent {
    private StandType type = StandType.NONE;
    private int skin;
    private StandEntity stand;

    public StandType getType() { return type; }

    public int getSkin() { return skin; }

    /** Sets the type and skin; sync would tell the clients (there are none of this mod here). */
    public void setTypeAndSkin(StandType type, int skin, boolean sync) {
        this.type = type;
        this.skin = skin;
    }

    /** The summoned Stand while it is in the world, or null. */
    public StandEntity getStand() { return stand != null && !stand.isRemoved() ? stand : null; }

    public void setStand(StandEntity stand) { this.stand = stand; }
}
