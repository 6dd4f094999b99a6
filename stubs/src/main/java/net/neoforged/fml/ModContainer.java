// Stand-in for ModContainer (NeoForge): only what the mod calls.
package net.neoforged.fml;

public class ModContainer {
}
