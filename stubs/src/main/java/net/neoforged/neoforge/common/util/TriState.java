// Stand-in for TriState (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.util;

/** Allow, deny or leave the decision to the default. */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE
}
