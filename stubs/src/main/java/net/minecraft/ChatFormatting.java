// Stand-in for ChatFormatting (Minecraft): only what the mod calls.
package net.minecraft;

public enum ChatFormatting {
    ;
}
