// Stand-in for Stats (Minecraft): only what the mod calls.
package net.minecraft.stats;

public class Stats {
}
