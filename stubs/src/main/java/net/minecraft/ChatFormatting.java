// Stand-in for ChatFormatting (Minecraft): the chat colours (with their RGB) and text styles.
package net.minecraft;

/**
 * Only these eleven codes exist here, unlike the game, which also has the other colours, such as
 * BLACK or GOLD.
 */
public enum ChatFormatting {
    DARK_GREEN('2', 0x00AA00),
    DARK_PURPLE('5', 0xAA00AA),
    GRAY('7', 0xAAAAAA),
    RED('c', 0xFF5555),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null),
    BOLD('l', null),
    STRIKETHROUGH('m', null),
    UNDERLINE('n', null),
    ITALIC('o', null),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB colour, or null for a style and for RESET. */
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
