// Stand-in for TooltipFlag (Minecraft): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
}
