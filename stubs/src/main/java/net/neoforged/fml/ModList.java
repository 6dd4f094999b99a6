// Stand-in for ModList (NeoForge): only what the mod calls.
package net.neoforged.fml;

public class ModList {
}
