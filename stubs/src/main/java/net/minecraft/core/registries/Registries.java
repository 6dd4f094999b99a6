// Stand-in for Registries (Minecraft): only what the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
