// Stand-in for EntityArgument (Minecraft): only what the mod calls.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
