// Stand-in for PlayerChatMessage (Minecraft): a chat line a player sent, unsigned here.
package net.minecraft.network.chat;

import java.util.UUID;

/**
 * Holds no signature or link, unlike Minecraft's signed chat message.
 */
public record PlayerChatMessage(UUID sender, String signedContent, Component unsignedContent) {
    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(sender, content, null);
    }

    public PlayerChatMessage withUnsignedContent(Component content) {
        return new PlayerChatMessage(sender, signedContent, content);
    }

    /** What chat shows: the decorated content if the server set one, else the text sent. */
    public Component decoratedContent() {
        return unsignedContent != null ? unsignedContent : Component.literal(signedContent);
    }
}
