// Stand-in for CustomData (Minecraft): only what the mod calls.
package net.minecraft.world.item.component;

public final class CustomData {
}
