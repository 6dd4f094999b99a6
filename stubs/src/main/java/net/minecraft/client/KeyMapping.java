// Stand-in for KeyMapping (Minecraft): a named key bound to a GLFW key code, down or up as the host presses it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Every mapping made, the game's and the mods', as the keyboard finds them by key. */
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final int key;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        ALL.add(this);
    }

    /** A key went down or up on the keyboard: every mapping bound to it follows. */
    public static void set(int keyCode, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key == keyCode) mapping.down = down;
    }

    public boolean isDown() {
        return down;
    }

    /** Presses or releases the key (the host does, for the player). */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Whether a keyboard event with this key code is this mapping's key (the scan code is not used for bound keys). */
    public boolean matches(int keyCode, int scanCode) {
        // A key code of -1 never matches here, unlike the game, which then compares the scan code
        // with scan-code mappings.
        return keyCode != -1 && keyCode == key;
    }

    /** The bound key's name as shown to the player, e.g. "W" or "Space". */
    public Component getTranslatedKeyMessage() {
        // The names come from the fixed English table below, unlike the game, which uses
        // translated names; keys not in the table read "Key " and the code.
        return Component.literal(keyName(key));
    }

    static String keyName(int key) {
        if (key >= 'A' && key <= 'Z' || key >= '0' && key <= '9') return String.valueOf((char) key);
        return switch (key) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 262 -> "Right Arrow";
            case 263 -> "Left Arrow";
            case 264 -> "Down Arrow";
            case 265 -> "Up Arrow";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            default -> "Key " + key;
        };
    }
}
