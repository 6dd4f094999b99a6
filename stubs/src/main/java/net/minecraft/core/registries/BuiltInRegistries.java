// Stand-in for BuiltInRegistries (Minecraft): only what the mod calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
