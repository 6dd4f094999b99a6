// Stand-in for UseAnim (Minecraft): only what the mod calls.
package net.minecraft.world.item;

public enum UseAnim {
    ;
}
