package com.alvevo.gluttony.compat;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.entity.mobs.goals.WizardAttackGoal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.item.ItemStack;

/**
 * Iron's Spells 'n Spellbooks: techniques are "irons:spellId@level" strings,
 * and using one casts the spell directly on the eater.
 */
public final class IronsCompat implements PowerAdapter {

    public static final String PREFIX = "irons:";
    /**
     * At most four spells are offered per victim.
     */
    private static final int MAX_PER_VICTIM = 4;

    // wizards spread their repertoire across four lists.
    private static final String[] MOB_LISTS = {"attackSpells", "defenseSpells", "movementSpells", "supportSpells"};

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        return spellsOf(eaten);
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power) {
        return cast(glutton, technique, power);
    }

    @Override
    public int cooldown(String technique) {
        return spellCooldown(technique);
    }

    /** spells a victim has: a player's at their own level, a wizard mob's at the middle of the spell's range. */
    public static List<String> spellsOf(LivingEntity eaten) {
        // linked map: the same victim must offer the same four every time.
        Map<String, Integer> found = new LinkedHashMap<>();
        try {
            if (eaten instanceof ServerPlayer player) {
                // One spell can appear in several slots; merge keeps the highest level.
                for (SpellSelectionManager.SelectionOption option : new SpellSelectionManager(player).getAllSpells()) {
                    AbstractSpell spell = option.spellData.getSpell();
                    if (usable(spell))
                        found.merge(spell.getSpellId(), option.spellData.getLevel(), Math::max);
                }
            } else if (eaten instanceof Mob mob) {
                for (WrappedGoal wrapped : mob.goalSelector.getAvailableGoals()) {
                    if (!(wrapped.getGoal() instanceof WizardAttackGoal goal))
                        continue;
                    for (String f : MOB_LISTS)
                        for (AbstractSpell spell : read(goal, f))
                            if (usable(spell))
                                found.putIfAbsent(spell.getSpellId(), (spell.getMinLevel() + spell.getMaxLevel() + 1) / 2);
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // a spell source throwing mid-read yields no spells.
            return List.of();
        }
        List<String> out = new ArrayList<>();
        for (var entry : found.entrySet()) {
            // The cap is applied after collecting, in first-seen order.
            if (out.size() >= MAX_PER_VICTIM) break;
            out.add(PREFIX + entry.getKey() + "@" + entry.getValue());
        }
        return out;
    }

    private static boolean usable(AbstractSpell spell) {
        // The registry's none placeholder and disabled spells are never offered.
        return spell != null && spell != SpellRegistry.none() && spell.isEnabled();
    }

    @SuppressWarnings("unchecked")
    private static List<AbstractSpell> read(WizardAttackGoal goal, String field) {
        try {
            // A missing field is a ReflectiveOperationException and reads as no spells.
            Field f = WizardAttackGoal.class.getDeclaredField(field);
            f.setAccessible(true);
            Object value = f.get(goal);
            // Elements are not checked here; callers filter them through usable.
            return value instanceof List<?> list ? (List<AbstractSpell>) list : List.of();
        } catch (ReflectiveOperationException e) {
            return List.of();
        }
    }

    /**
     * Casts the spell from an empty stack as a command cast, at the stored level
     * scaled by power and clamped to the spell's range; refused while the eater
     * is already casting.
     */
    public static boolean cast(ServerPlayer glutton, String technique, float power) {
        String[] parts = split(technique);
        if (parts == null) return false;
        try {
            AbstractSpell spell = SpellRegistry.getSpell(parts[0]);
            if (!usable(spell)) return false;
            // Stored level 6 at power 0.5 gives 3, then it is held to the spell's min..max; a
            // level that does not parse throws and the cast returns false.
            int level = Mth.clamp(Math.round(Integer.parseInt(parts[1]) * power),
                    spell.getMinLevel(), spell.getMaxLevel());
            if (MagicData.getPlayerMagicData(glutton).isCasting()) return false;
            return spell.attemptInitiateCast(ItemStack.EMPTY, level, glutton.level(), glutton,
                    CastSource.COMMAND, false, "command");
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    public static int spellCooldown(String technique) {
        String[] parts = split(technique);
        try {
            AbstractSpell spell = parts == null ? null : SpellRegistry.getSpell(parts[0]);
            // never less than 20 ticks between uses.
            return usable(spell) ? Math.max(20, spell.getSpellCooldown()) : 200;
        } catch (RuntimeException | LinkageError e) {
            return 200;
        }
    }

    /** {spellId, level} - the level is whatever follows the LAST '@' of the id. */
    public static String[] split(String technique) {
        // Null for ids without the irons: prefix, which cast and spellCooldown treat as unusable.
        if (!technique.startsWith(PREFIX)) return null;
        String rest = technique.substring(PREFIX.length());
        int at = rest.lastIndexOf('@');
        // -1 means there is no '@'; 0 means the id before it is empty; both give null.
        // "irons:fireball@3" gives {"fireball", "3"}.
        if (at <= 0) return null;
        return new String[]{rest.substring(0, at), rest.substring(at + 1)};
    }
}
