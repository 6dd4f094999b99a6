// Stand-in for ComponentSerialization (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

public class ComponentSerialization {
}
