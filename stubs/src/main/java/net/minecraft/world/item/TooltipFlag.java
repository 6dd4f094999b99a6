// Stand-in for TooltipFlag (Minecraft): only what the mod calls.
package net.minecraft.world.item;

/** Whether advanced tooltips are on. */
public interface TooltipFlag {
    boolean isAdvanced();
}
