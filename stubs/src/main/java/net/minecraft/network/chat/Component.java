// Stand-in for Component (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
}
