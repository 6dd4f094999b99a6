// Stands in for Iron's Spells 'n Spellbooks: only what compat/IronsCompat calls, plain.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

/** The spells a player can pick from. */
public final class SpellSelectionManager {
    private final List<SelectionOption> options = new ArrayList<>();

    public SpellSelectionManager(Player player) {
        // Options come only from the MagicData spell list and are copied once here; Iron's Spells
        // gathers them from the player's spellbook and other equipment.
        for (SpellData data : MagicData.getPlayerMagicData(player).spells) options.add(new SelectionOption(data));
    }

    public List<SelectionOption> getAllSpells() {
        return options;
    }

    public static final class SelectionOption {
        public final SpellData spellData;

        SelectionOption(SpellData spellData) {
            this.spellData = spellData;
        }
    }
}
