// Stand-in for DamageTypeTags (Minecraft): only what the mod calls.
package net.minecraft.tags;

public interface DamageTypeTags {
}
