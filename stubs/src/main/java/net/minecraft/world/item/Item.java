// Stand-in for Item (Minecraft): only what the mod calls.
package net.minecraft.world.item;

public class Item {
    public static class Properties {
    }
    public interface TooltipContext {
    }
}
