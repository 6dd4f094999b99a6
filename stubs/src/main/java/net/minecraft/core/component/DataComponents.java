// Stand-in for DataComponents (Minecraft): only what the mod calls.
package net.minecraft.core.component;

public class DataComponents {
}
