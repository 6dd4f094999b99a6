/*
 * Lets the player pick a guise from the eaten beings in StomachScreen.data() whose name was taken,
 * filtered by a persisted tab and search text, and sends the chosen victim's UUID (or null to drop
 * the guise) to the server before closing. Each frame, render() rebuilds the filtered list through
 * faces(), clamps the scroll, finds the hovered cell, and repaints a backdrop texture through
 * picture() and GulletArt when needed. It then draws the atlas pieces, tabs, search box and up to
 * six cells with live figures. init() must run before render(): it sets the panel bounds,
 * registers the texture and creates the search box. mouseClicked() repeats render()'s tab and
 * button geometry, so the two must change together.
 */
package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;

/**
 * The guise picker: a search field, filter tabs, a three-column grid of eaten beings whose
 * name was taken, and the option to drop the guise.
 */
final class GuiseScreen extends Screen {
    /**
     * Panel size in GUI pixels; the backdrop texture is allocated at exactly this size, blitted
     * 1:1, and picture() reads art.out as PH rows of PW pixels.
     */
    private static final int PW = 420;
    private static final int PH = 252;

    /** Filter tabs over the list. */
    private enum Kind { ALL, PEOPLE, HOSTILE, OTHER }

    /** The filter and the search text persist between openings. */
    private static Kind kind = Kind.ALL;
    private static String query = "";

    /**
     * Left and right x offsets of the list column: the search cell spans the 220 pixels between
     * them, and three 68-pixel cells with two 8-pixel gaps fill the same 220.
     */
    private static final int LX0 = 18;
    private static final int LX1 = 238;
    private static final int CELL_W = 68;
    private static final int CELL_H = 64;
    /**
     * Only COLUMNS × ROWS = 6 cells are drawn at once, and scroll moves by whole rows.
     */
    private static final int COLUMNS = 3;
    private static final int ROWS = 2;

    /**
     * Figures are cached per victim UUID for this screen's lifetime, so each entity is built once;
     * a null from Disguise.figure is not stored by computeIfAbsent and is retried on later frames.
     */
    private final Map<UUID, LivingEntity> figures = new HashMap<>();
    /**
     * Victims whose figure rendering threw; figure() returns null for them, so their cells show
     * only the name from then on.
     */
    private final Set<UUID> broken = new HashSet<>();
    /**
     * Clock value at construction, from which render() measures the opening animation.
     */
    private final int opened = ClientState.clock;
    private EditBox search;
    private int x0;
    private int y0;
    private int x1;
    private int y1;
    /**
     * Index of the first visible row; render() clamps it every frame, so the scroll handlers may
     * push it out of range.
     */
    private int scroll;
    private final GulletArt art = new GulletArt();
    private DynamicTexture texture;
    private ResourceLocation location;
    /**
     * Tick bucket of the last repaint; clock / 2 can never equal Integer.MIN_VALUE, so this start
     * value forces the first picture() call to paint.
     */
    private int frame = Integer.MIN_VALUE;
    /**
     * List key of the last repaint, compared with the new key in picture().
     */
    private int painted;

    GuiseScreen() {
        super(Component.translatable("reauthgluttony.guise.title"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Centres the panel; for example, a 480 × 270 scaled window gives x0 = 30 and y0 = 9.
        x0 = (width - PW) / 2;
        y0 = (height - PH) / 2;
        x1 = x0 + PW;
        y1 = y0 + PH;
        // init() runs again on resize, so any previous texture is released before a new one is
        // registered under a fresh location.
        removed();
        texture = new DynamicTexture(new NativeImage(PW, PH, true));
        location = Minecraft.getInstance().getTextureManager().register("reauthgluttony_faces", texture);
        // Forces the next picture() to paint into the new, empty texture.
        frame = Integer.MIN_VALUE;
        search = new EditBox(font, x0 + LX0 + 6, y0 + 54, 208, 9, Component.translatable("reauthgluttony.stomach.search"));
        search.setBordered(false);
        search.setMaxLength(40);
        search.setTextColor(GulletData.BONE);
        // The responder stores each edit back into the static query and returns to the first row,
        // since the filtered list changes.
        search.setValue(query);
        search.setResponder(v -> {
            query = v;
            scroll = 0;
        });
        // Registered for input only; render() draws the box itself after its cell background.
        addWidget(search);
        setInitialFocus(search);
    }

    @Override
    public void removed() {
        // Nulling the location makes a second call, from init() and then from closing, do nothing.
        if (location != null) Minecraft.getInstance().getTextureManager().release(location);
        location = null;
    }

    private List<GluttonyNetwork.StomachMsg.Meal> faces() {
        // Rebuilt on every call from the current data and empty when none has arrived; the query
        // is trimmed and lower-cased once, so "  Zom " matches a name or species containing "zom".
        List<GluttonyNetwork.StomachMsg.Meal> out = new ArrayList<>();
        GluttonyNetwork.StomachMsg data = StomachScreen.data();
        if (data == null) return out;
        // Only meals whose name was taken; the ender dragon is never offered.
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (GluttonyNetwork.StomachMsg.Meal m : data.meals()) {
            if (!m.nameTaken()) continue;
            if ("minecraft:ender_dragon".equals(m.type())) continue;
            if (!q.isEmpty() && !(m.name().toLowerCase(Locale.ROOT).contains(q)
                || typeName(m).toLowerCase(Locale.ROOT).contains(q))) continue;
            if (kind != Kind.ALL && kindOf(m) != kind) continue;
            out.add(m);
        }
        // Players first.
        out.sort((a, b) -> Boolean.compare(b.player(), a.player()));
        return out;
    }

    /** Players count as people; other beings are hostile if their category is MONSTER. */
    private static Kind kindOf(GluttonyNetwork.StomachMsg.Meal m) {
        if (m.player()) return Kind.PEOPLE;
        // An id that doesn't resolve to a registered type yields null and falls through to OTHER.
        EntityType<?> t = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(m.type())).orElse(null);
        if (t != null && t.getCategory() == MobCategory.MONSTER) return Kind.HOSTILE;
        return Kind.OTHER;
    }

    /** The species by name, so a search for a mob type matches. */
    private static String typeName(GluttonyNetwork.StomachMsg.Meal m) {
        // Players give an empty species, which contains no non-empty query, so they match only by
        // name.
        if (m.player()) return "";
        // Unknown ids fall back to the raw id string, so searching that text still finds them.
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(m.type()))
            .map(t -> t.getDescription().getString()).orElse(m.type());
    }

    private LivingEntity figure(GluttonyNetwork.StomachMsg.Meal m) {
        if (broken.contains(m.victim()) || minecraft == null || minecraft.level == null) return null;
        return figures.computeIfAbsent(m.victim(), id -> Disguise.figure(minecraft.level,
            m.player(), m.type(), m.victim(), m.name(), m.skin(), ""));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // Nothing: render() draws its own backdrop.
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // Opening progress over six ticks, smoothed by the partial tick; three ticks after opening
        // with partial 0 gives 0.5.
        float open = Mth.clamp((ClientState.clock - opened + partial) / 6.0F, 0.0F, 1.0F);
        // Darken the world behind the screen.
        g.fill(0, 0, width, height, Style.alpha(0xD0000000, open));
        if (open < 1.0F) {
            // Opening animation: the jaws part from the middle.
            float ease = 1.0F - (1.0F - open) * (1.0F - open);
            int shut = Math.round((1.0F - ease) * 112.0F);
            g.fill(x0, y0 + shut, x1, y1 - shut, GulletData.DEPTH[0]);
            piece(g, GulletData.JAW_TOP, x0, y0 + shut);
            piece(g, GulletData.JAW_BOTTOM, x0, y0 - shut);
            // Nothing else is drawn until the animation ends.
            return;
        }

        List<GluttonyNetwork.StomachMsg.Meal> faces = faces();
        // Clamp scrolling to the rows that exist.
        scroll = Mth.clamp(scroll, 0, Math.max(0, (faces.size() + COLUMNS - 1) / COLUMNS - ROWS));
        GluttonyNetwork.StomachMsg.Meal under = faceUnder(faces, mx, my);
        // The backdrop is repainted before the atlas pieces so they draw over it.
        picture(faces, under);
        g.flush();
        g.blit(location, x0, y0, 0.0F, 0.0F, PW, PH, PW, PH);
        piece(g, GulletData.JAW_TOP, x0, y0);
        piece(g, GulletData.JAW_BOTTOM, x0, y0);
        // One-pixel frame just outside the panel on all four sides.
        g.fill(x0 - 1, y0 - 1, x1 + 1, y0, GulletData.FRAME);
        g.fill(x0 - 1, y1, x1 + 1, y1 + 1, GulletData.FRAME);
        g.fill(x0 - 1, y0, x0, y1, GulletData.FRAME);
        g.fill(x1, y0, x1 + 1, y1, GulletData.FRAME);

        g.drawString(font, title, (x0 + x1) / 2 - font.width(title) / 2, y0 + 18, GulletData.EMERALD, false);

        // Filter tabs; the active one is marked with a fang.
        int tx = x0 + LX0;
        for (Kind k : Kind.values()) {
            Component c = kindName(k);
            int w = font.width(c);
            // Tab hit boxes extend 3 pixels past the label on each side, from y0+30 to y0+42.
            boolean hover = in(mx, my, tx - 3, y0 + 30, tx + w + 3, y0 + 42);
            g.drawString(font, c, tx, y0 + 32, k == kind ? GulletData.EMERALD : hover ? GulletData.BONE : GulletData.BONES, false);
            // FANG's x offset of -3 centres its 7-pixel width under the label's midpoint.
            if (k == kind) piece(g, GulletData.FANG, tx + w / 2, y0 + 41);
            tx += w + 14;
        }
        // Option to drop the guise, shown only when the data reports one.
        GluttonyNetwork.StomachMsg data = StomachScreen.data();
        if (data != null && data.guise()) {
            Component self = Component.translatable("reauthgluttony.guise.self");
            int w = font.width(self);
            boolean hover = in(mx, my, x1 - LX0 - 3 - w, y0 + 30, x1 - LX0 + 3, y0 + 42);
            g.drawString(font, self, x1 - LX0 - w, y0 + 32, hover ? GulletData.EMERALD : GulletData.BONES, false);
        }
        piece(g, GulletData.VEIN, x0, y0);

        // Search field.
        int lx0 = x0 + LX0;
        int lx1 = x0 + LX1;
        int fy = y0 + 50;
        // The same rectangle, y0+50 to y0+65, is what mouseClicked() tests to focus the search
        // box.
        StomachScreen.cell(g, lx0, fy, lx1, fy + 15, search.isFocused(), false, false);
        if (query.isEmpty() && !search.isFocused()) {
            g.drawString(font, Component.translatable("reauthgluttony.guise.search"),
                lx0 + 6, fy + 4, GulletData.HINT, false);
        }
        search.render(g, mx, my, partial);

        // Draws indices from scroll × 3 up to, but not including, (scroll + 2) × 3; scroll 1 shows
        // entries 3 to 8.
        for (int n = scroll * COLUMNS; n < faces.size() && n < (scroll + ROWS) * COLUMNS; n++) {
            GluttonyNetwork.StomachMsg.Meal m = faces.get(n);
            int x = cellX(n);
            int y = cellY(n);
            // Identity comparison works because under was taken from this same list instance.
            StomachScreen.cell(g, x, y, x + CELL_W, y + CELL_H, m == under, false, false);
            LivingEntity f = figure(m);
            if (f != null) {
                try {
                    // Aims at a figure about 40 pixels tall by dividing 40 by the height, bounded
                    // to 8..34 with heights under 0.25 treated as 0.25: a 1.8 height gives 22, a 6
                    // height gives 8, and 0.6 gives 34.
                    int scale = (int) Math.max(8, Math.min(40.0F / Math.max(f.getBbHeight(), 0.25F), 34));
                    int fx = x + CELL_W / 2;
                    int fy2 = y + CELL_H - 15;
                    // The figure turns to follow the mouse.
                    InventoryScreen.renderEntityInInventoryFollowsMouse(g, fx - scale, fy2 - scale * 2,
                        fx + scale, fy2, scale, 0.0625F, mx, my, f);
                } catch (Throwable brokenRenderer) {
                    // Any failure here excludes that victim's figure for the rest of this screen.
                    broken.add(m.victim());
                }
            }
            // Names are cut to 64 pixels; players are shown in emerald.
            g.drawCenteredString(font, font.plainSubstrByWidth(m.name(), CELL_W - 4), x + CELL_W / 2, y + CELL_H - 12,
                m.player() ? GulletData.EMERALD : GulletData.BONE);
        }

        // Resolves to y0+212, just below the second row, which ends at y0+204.
        int hy = fy + 20 + 140 + 2;
        Component hint = Component.translatable(faces.isEmpty() ? "reauthgluttony.guise.none" : "reauthgluttony.guise.hint");
        for (FormattedCharSequence line : font.split(hint, 216)) {
            // With no entries the message starts at y0+74 inside the empty grid, and fy steps down
            // 10 pixels per wrapped line.
            g.drawString(font, line, lx0 + 2, faces.isEmpty() ? fy + 24 : hy, GulletData.DIM, false);
            hy += 10;
            if (faces.isEmpty()) fy += 10;
        }
    }

    /** Repaints the backdrop at most every second tick, or when the listed or hovered entries change. */
    private void picture(List<GluttonyNetwork.StomachMsg.Meal> faces, GluttonyNetwork.StomachMsg.Meal under) {
        // Halving the clock limits timed repaints to every second tick.
        int t = ClientState.clock / 2;
        // One figure per listed entry, up to the art's slots.
        int count = Math.min(faces.size(), GulletData.ANG.length);
        int lit = -1;
        int[] kinds = new int[count];
        for (int i = 0; i < count; i++) {
            kinds[i] = StomachScreen.kind(faces.get(i));
            if (faces.get(i) == under) lit = i;
        }
        // The key changes when the kinds of the painted entries or the hovered index change;
        // hovering nothing, or an entry past the cap, gives -1.
        int key = Arrays.hashCode(kinds) * 31 + lit;
        if (t == frame && key == painted) return;
        frame = t;
        painted = key;
        // The second argument cycles with t modulo 20, from -0.4 down to -0.4 - 2.4 × 0.95 = -2.68
        // over 40 clock ticks, then jumps back.
        art.paint(1.0, -0.4 - 2.4 * (Math.floorMod(t, 20) / 20.0), t, kinds, lit);
        NativeImage im = texture.getPixels();
        // ARGB to the image's ABGR: swap the red and blue channels.
        for (int y = 0; y < PH; y++) {
            for (int x = 0; x < PW; x++) {
                int c = art.out[y * PW + x];
                // Example: 0xFF112233 keeps its alpha and green, 0x11 moves to the low byte and
                // 0x33 to bits 16-23, giving 0xFF332211; the mask after the right shift drops
                // sign-extended bits.
                im.setPixelRGBA(x, y, (c & ~0xFF00FF) | (c & 0xFF) << 16 | (c >> 16) & 0xFF);
            }
        }
        texture.upload();
    }

    private void piece(GuiGraphics g, int[] p, int x, int y) {
        g.flush();
        // The atlas is 512 × 128, and p[4], p[5] are added to the anchor, so pieces anchored at
        // x0, y0 land where GulletData places them.
        g.blit(StomachScreen.ATLAS, x + p[4], y + p[5], p[0], p[1], p[2], p[3], 512, 128);
    }

    private static Component kindName(Kind k) {
        return Component.translatable("reauthgluttony.guise.kind." + k.name().toLowerCase(Locale.ROOT));
    }

    private int cellX(int n) {
        return x0 + LX0 + (n % COLUMNS) * (CELL_W + 8);
    }

    private int cellY(int n) {
        // Subtracting scroll puts the first visible row at y0+70.
        return y0 + 70 + (n / COLUMNS - scroll) * (CELL_H + 6);
    }

    private GluttonyNetwork.StomachMsg.Meal faceUnder(List<GluttonyNetwork.StomachMsg.Meal> faces, double mx, double my) {
        // Only visible cells are tested, so hidden entries can't be clicked.
        for (int n = scroll * COLUMNS; n < faces.size() && n < (scroll + ROWS) * COLUMNS; n++) {
            if (in(mx, my, cellX(n), cellY(n), cellX(n) + CELL_W, cellY(n) + CELL_H)) return faces.get(n);
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Every click updates focus: inside the search cell it focuses the box, and anywhere else
        // it unfocuses it before the other checks run.
        boolean inBox = in(mx, my, x0 + LX0, y0 + 50, x0 + LX1, y0 + 65);
        search.setFocused(inBox);
        setFocused(inBox ? search : null);
        if (inBox) {
            search.mouseClicked(mx, my, button);
            return true;
        }
        int tx = x0 + LX0;
        for (Kind k : Kind.values()) {
            int w = font.width(kindName(k));
            if (in(mx, my, tx - 3, y0 + 30, tx + w + 3, y0 + 42)) {
                kind = k;
                scroll = 0;
                return true;
            }
            tx += w + 14;
        }
        GluttonyNetwork.StomachMsg data = StomachScreen.data();
        if (data != null && data.guise()) {
            int w = font.width(Component.translatable("reauthgluttony.guise.self"));
            if (in(mx, my, x1 - LX0 - w - 3, y0 + 30, x1 - LX0 + 3, y0 + 42)) {
                // Null is the drop-guise choice: the message carries no victim.
                choose(null);
                return true;
            }
        }
        // The list is rebuilt so the hit test uses the current filter and scroll, matching what
        // render() drew.
        GluttonyNetwork.StomachMsg.Meal m = faceUnder(faces(), mx, my);
        if (m != null) {
            choose(m.victim());
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    private void choose(UUID victim) {
        // Closes at once, without waiting for any reply.
        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(9, -1, "", victim));
        onClose();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double delta) {
        // Wheel down (negative delta) advances a row; overshoot is clamped at the next render(),
        // and returning true consumes the event.
        scroll -= (int) Math.signum(delta);
        return true;
    }

    private static boolean in(double mx, double my, double ax, double ay, double bx, double by) {
        // Half-open bounds: right and bottom edges are outside, so adjacent boxes never both
        // match.
        return mx >= ax && mx < bx && my >= ay && my < by;
    }
}
