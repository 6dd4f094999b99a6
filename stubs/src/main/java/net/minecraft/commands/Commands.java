// Stand-in for Commands (Minecraft): only what the mod calls.
package net.minecraft.commands;

public class Commands {
}
