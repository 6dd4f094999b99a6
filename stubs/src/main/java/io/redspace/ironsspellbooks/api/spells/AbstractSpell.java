// Stands in for Iron's Spells 'n Spellbooks: only what compat/IronsCompat calls, plain.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A spell: its id, level range, cooldown and cast time; a subclass says what a cast does. */
public abstract class AbstractSpell {
    private final String spellId;
    private final int minLevel;
    private final int maxLevel;
    private final int cooldown;
    private final int castTime;
    private boolean enabled = true;

    protected AbstractSpell(String spellId, int minLevel, int maxLevel, int cooldown, int castTime) {
        this.spellId = spellId;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.cooldown = cooldown;
        this.castTime = castTime;
    }

    public String getSpellId() { return spellId; }

    public int getMinLevel() { return minLevel; }

    public int getMaxLevel() { return maxLevel; }

    public int getSpellCooldown() { return cooldown; }

    public boolean isEnabled() { return enabled; }

    /** What the spell does when cast at that level. */
    protected abstract void onCast(Level level, int spellLevel, Player caster);

    /**
     * Starts a cast: refused while the caster is already casting; the caster then counts as casting
     * for the cast time.
     */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player caster,
                                       CastSource source, boolean triggerCooldown, String slot) {
        MagicData data = MagicData.getPlayerMagicData(caster);
        if (data.isCasting()) return false;
        // The stack, source, triggerCooldown and slot arguments are ignored, and no mana or
        // cooldown is checked, unlike Iron's Spells.
        data.castUntil(level.getGameTime() + castTime);
        onCast(level, spellLevel, caster);
        return true;
    }
}
