// Stand-in for EditBox (Minecraft): a one-line text field that keeps its text, cursor and focus; drawing does nothing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class EditBox implements GuiEventListener, Renderable {
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean focused;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text (cut to the maximum length) and puts the cursor at its end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public int getCursorPosition() {
        return cursor;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    /** Types text at the cursor, as far as the maximum length allows. */
    public void insertText(String text) {
        String kept = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        if (kept.isEmpty()) return;
        value = value.substring(0, cursor) + kept + value.substring(cursor);
        cursor += kept.length();
        changed();
    }

    @Override
    public boolean charTyped(char c, int mods) {
        // This stub accepts the section sign, which Minecraft's field turns away because it is not
        // an allowed chat character.
        if (!focused || c < ' ' || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    /** Backspace, delete, the arrows, home and end (GLFW key codes). */
    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (!focused) return false;
        // The modifier keys are ignored here. Ctrl with backspace still deletes one character, and
        // there is no select-all, copy, cut or paste shortcut, unlike in Minecraft's field.
        switch (key) {
            case 259 -> {
                if (cursor == 0) return true;
                value = value.substring(0, cursor - 1) + value.substring(cursor);
                cursor--;
                changed();
            }
            case 261 -> {
                if (cursor == value.length()) return true;
                value = value.substring(0, cursor) + value.substring(cursor + 1);
                changed();
            }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    /** A click inside focuses the field and moves the cursor to the clicked character. */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any mouse button focuses the field in this stub. Minecraft's widget only takes the left
        // button.
        if (!isMouseOver(mx, my)) return false;
        setFocused(true);
        int inner = (int) mx - x - (bordered ? 4 : 0);
        cursor = font.plainSubstrByWidth(value, Math.max(0, inner)).length();
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    }
}
