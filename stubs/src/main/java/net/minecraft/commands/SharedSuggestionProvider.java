// Stand-in for SharedSuggestionProvider (Minecraft): only what the mod calls.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
