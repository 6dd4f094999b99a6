// Stands in for Iron's Spells 'n Spellbooks: only what compat/IronsCompat calls, plain.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The spells by id; unknown ids give the none spell. */
public final class SpellRegistry {
    private static final AbstractSpell NONE = new AbstractSpell("irons_spellbooks:none", 0, 0, 0, 0) {
        @Override
        protected void onCast(Level level, int spellLevel, Player caster) {}
    };
    private static final Map<String, AbstractSpell> SPELLS = new HashMap<>();

    private SpellRegistry() {}

    public static AbstractSpell register(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
        return spell;
    }

    public static AbstractSpell none() { return NONE; }

    public static AbstractSpell getSpell(String id) {
        return SPELLS.getOrDefault(id, NONE);
    }
}
