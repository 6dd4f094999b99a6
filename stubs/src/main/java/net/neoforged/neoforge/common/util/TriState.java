// Stand-in for TriState (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.util;

public enum TriState {
    ;
}
