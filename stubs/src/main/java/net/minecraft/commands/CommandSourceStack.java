// Stand-in for CommandSourceStack (Minecraft): only what the mod calls.
package net.minecraft.commands;

public class CommandSourceStack implements net.minecraft.commands.SharedSuggestionProvider {
}
