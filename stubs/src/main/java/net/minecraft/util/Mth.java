// Stand-in for Mth (Minecraft): only what the mod calls.
package net.minecraft.util;

public class Mth {
}
