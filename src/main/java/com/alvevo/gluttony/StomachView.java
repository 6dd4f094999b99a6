package com.alvevo.gluttony;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * The stomach screen: opening it and every act that may be taken on it, resolved
 * against the persistent stomach on the server.
 */
final class StomachView {
    static final int TAB_TECHNIQUES = 0;
    static final int TAB_MEMORIES = 1;
    static final int TAB_REGURGITATE = 2;

    /**
     * Action codes received by act; the numbering must agree with what sends them. Trailing
     * comments list the arguments each one uses.
     */
    static final int EQUIP = 0; // slot, technique
    static final int UNEQUIP = 1; // slot
    static final int FOCUS = 2; // victim
    static final int REGURGITATE_NAME = 3; // victim
    static final int REGURGITATE_MEMORY = 4; // victim
    static final int REGURGITATE_BOTH = 5; // victim
    static final int RECALL = 6; // victim
    static final int POSSESS_MODE = 7;
    static final int TAKE_MODE = 8;
    static final int GUISE = 9; // victim

    private StomachView() {
    }

    /** Sends the stomach to the player and opens it on the given tab. */
    static void open(ServerPlayer player, int tab) {
        if (!GluttonyAuthority.isGluttony(player)) return;
        GluttonyNetwork.stomach(player, tab);
    }

    /** Applies a click to the persistent stomach, then resends state and stomach where it changed. */
    static void act(ServerPlayer player, int action, int slot, String technique, UUID victim) {
        // Clicks from anyone who is not Gluttony are ignored without a reply.
        if (!GluttonyAuthority.isGluttony(player)) return;
        Stomach stomach = Stomach.of(player.server);
        switch (action) {
            case EQUIP -> {
                // Only slots 0 to 2 exist.
                if (slot < 0 || slot >= Glutton.EQUIPPED) return;
                // Only a technique currently held in the stomach may be equipped.
                if (!stomach.techniques().containsKey(technique)) return;
                Glutton.setEquipped(player, slot, technique);
            }
            case UNEQUIP -> {
                if (slot < 0 || slot >= Glutton.EQUIPPED) return;
                Glutton.setEquipped(player, slot, "");
            }
            case FOCUS -> Recall.focus(player, victim);
            case REGURGITATE_NAME -> Release.regurgitate(player, victim, true, false);
            case REGURGITATE_MEMORY -> Release.regurgitate(player, victim, false, true);
            case REGURGITATE_BOTH -> Release.regurgitate(player, victim, true, true);
            case RECALL -> {
                // A null victim is treated like an unknown one.
                Stomach.Entry e = victim == null ? null : stomach.find(victim);
                if (e != null) Recall.show(player, e);
                // Recall changes nothing stored, so nothing is resent.
                return;
            }
            case POSSESS_MODE -> Possession.setShared(player, !Possession.shared(player));
            case TAKE_MODE -> Glutton.cycleTakeMode(player);
            case GUISE -> {
                Guise.wear(player, victim);
                return; // no screen refresh
            }
            // Unknown action codes do nothing and send nothing back.
            default -> {
                return;
            }
        }
        GluttonyNetwork.state(player);
        // -1 rather than a tab index; open passes tabs 0 to 2.
        GluttonyNetwork.stomach(player, -1);
    }
}
