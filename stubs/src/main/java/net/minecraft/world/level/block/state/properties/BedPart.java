// Stand-in for BedPart (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

/**
 * Lacks StringRepresentable, which Minecraft's BedPart implements for the names head and foot.
 */
public enum BedPart {
    HEAD, FOOT
}
