// Stand-in for Screen (Minecraft): a GUI screen with its widgets, focus and the default input handling.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by Minecraft.setScreen and on resize: sets the size, drops the widgets and runs init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        setFocused(null);
        init();
    }

    protected void init() {
    }

    /** Called each client tick while open. */
    public void tick() {
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** Moves keyboard focus to the element (or to nothing). */
    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        renderBackground(graphics, mouseX, mouseY, partial);
        for (Renderable r : renderables) r.render(graphics, mouseX, mouseY, partial);
    }

    /**
     * This stub draws nothing. Minecraft's screen draws the menu or in-game background here.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    }

    /** Escape (256) closes the screen where it may; other keys go to the focused element. */
    public boolean keyPressed(int key, int scan, int mods) {
        // Tab and the arrow keys do not move focus between widgets in this stub, as they do in
        // Minecraft's screens.
        if (key == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scan, mods);
    }

    public boolean charTyped(char c, int mods) {
        return focused != null && focused.charTyped(c, mods);
    }

    /** A click goes to the first element that takes it, which then has the focus. */
    public boolean mouseClicked(double x, double y, int button) {
        for (GuiEventListener child : children) {
            if (child.mouseClicked(x, y, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, scrollX, scrollY)) return true;
        }
        return false;
    }
}
