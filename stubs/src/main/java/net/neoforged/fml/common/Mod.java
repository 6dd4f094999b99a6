// Stand-in for Mod (NeoForge): only what the mod calls.
package net.neoforged.fml.common;

public @interface Mod {
}
