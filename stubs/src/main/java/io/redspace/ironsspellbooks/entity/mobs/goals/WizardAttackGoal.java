// Stands in for Iron's Spells 'n Spellbooks: only what compat/IronsCompat calls, plain.
package io.redspace.ironsspellbooks.entity.mobs.goals;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** A spellcasting mob's attack goal, with its four spell lists. */
public class WizardAttackGoal extends Goal {
    private final Mob mob;
    private final List<AbstractSpell> attackSpells = new ArrayList<>();
    private final List<AbstractSpell> defenseSpells = new ArrayList<>();
    private final List<AbstractSpell> movementSpells = new ArrayList<>();
    private final List<AbstractSpell> supportSpells = new ArrayList<>();

    public WizardAttackGoal(Mob mob) {
        this.mob = mob;
    }

    public WizardAttackGoal setSpells(List<AbstractSpell> attack, List<AbstractSpell> defense,
                                      List<AbstractSpell> movement, List<AbstractSpell> support) {
        attackSpells.addAll(attack);
        defenseSpells.addAll(defense);
        movementSpells.addAll(movement);
        supportSpells.addAll(support);
        return this;
    }

    @Override
    public boolean canUse() {
        // It only reports whether a target exists and never casts from the four lists, unlike
        // Iron's Spells' goal, which picks and casts those spells.
        return mob.getTarget() != null;
    }
}
