// Stand-in for VanillaGuiLayers (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.gui;

public final class VanillaGuiLayers {
}
