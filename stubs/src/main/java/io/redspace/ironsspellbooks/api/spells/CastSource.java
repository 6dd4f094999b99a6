// Stands in for Iron's Spells 'n Spellbooks: only what compat/IronsCompat calls, plain.
package io.redspace.ironsspellbooks.api.spells;

/** Where a cast comes from. */
public enum CastSource {
    /**
     * Only COMMAND exists here; Iron's Spells has more sources.
     */
    COMMAND
}
