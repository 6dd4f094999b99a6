// Stand-in for MutableComponent (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

public class MutableComponent implements net.minecraft.network.chat.Component {
}
