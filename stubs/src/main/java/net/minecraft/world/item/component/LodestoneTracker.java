// Stand-in for LodestoneTracker (Minecraft): only what the mod calls.
package net.minecraft.world.item.component;

public record LodestoneTracker(java.util.Optional<net.minecraft.core.GlobalPos> target, boolean tracked) {
}
