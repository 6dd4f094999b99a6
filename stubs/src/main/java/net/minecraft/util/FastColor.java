// Stand-in for FastColor (Minecraft): only what the mod calls.
package net.minecraft.util;

public class FastColor {
}
