package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/** The gullet. One painted canvas fills the panel; the header, the tabs and the text sit on it as cells. */
public final class StomachScreen extends Screen {

    static final int PW = 420, PH = 252;
    private static final int LX0 = 18, LX1 = 238;   // body column
    /** The body's one field fits this many rows. Shared with the click targets and the list. */
    private static final int TECH_ROWS = 8, LIST_ROWS = 6;

    /** Every gullet pixel, drawn out of one place. */
    static final ResourceLocation ATLAS = ResourceLocation.fromNamespaceAndPath("reauthgluttony", "textures/gui/stomach.png");

    /**
     * Static, so a message that arrives while nothing is open is kept for the next screen.
     */
    private static GluttonyNetwork.StomachMsg data;
    private int tab;
    /** The slot the next clicked technique goes into. */
    private int aimSlot = 0;
    private int scroll;
    private java.util.UUID chosen;
    /**
     * -1 means no button is armed.
     */
    private int confirmAction = -1, confirmAt;
    /**
     * The opening fade is counted from construction.
     */
    private final int opened = ClientState.clock;
    /**
     * -1 means not closing; otherwise it holds the clock value when closing began.
     */
    private int closing = -1;
    private int x0, y0, x1, y1;
    private net.minecraft.client.gui.components.EditBox search;
    /**
     * Static with byOwner, so the search and its mode survive closing and reopening.
     */
    private static String query = "";
    private static boolean byOwner;
    private final GulletArt art = new GulletArt();
    private net.minecraft.client.renderer.texture.DynamicTexture texture;
    private net.minecraft.resources.ResourceLocation location;
    /** The camera glides between the pages: 0 faces the techniques, 1 the rest. */
    private double cam;
    /** The half-tick the picture was last painted at. */
    private int frame = Integer.MIN_VALUE;
    /** The soul the painting was last lit around; hovering a row lights a different one. */
    private int paintedLit = -2;
    /** The meals the picture sees, and the soul the mouse is on. */
    private final java.util.List<GluttonyNetwork.StomachMsg.Meal> souls = new java.util.ArrayList<>();
    private int litSoul = -1;

    private StomachScreen(int tab) {
        super(net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.title"));
        // A negative tab opens on the techniques.
        this.tab = Math.max(0, tab);
        this.cam = this.tab == 0 ? 0.0 : 1.0;   // opening on a page lands facing it
    }

    static GluttonyNetwork.StomachMsg data() { return data; }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The label of the possess toggle. */
    private static net.minecraft.network.chat.Component drive() {
        return net.minecraft.network.chat.Component.translatable(data.possessShared()
                ? "reauthgluttony.stomach.possess.theirs" : "reauthgluttony.stomach.possess.yours");
    }

    static void accept(GluttonyNetwork.StomachMsg m) {
        data = m;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (m.tab() == GluttonyNetwork.TAB_GUISE) { // this tab asks for the guise screen instead
            mc.setScreen(new GuiseScreen());
            return;
        }
        if (mc.screen instanceof StomachScreen open) {
            // Only the tab changes here; cam is left alone, so the picture pans over to the new
            // page instead of jumping.
            if (m.tab() >= 0) open.tab = m.tab();   // reshape in place, don't stack screens
            return;
        }
        if (m.tab() >= 0) {
            // Open on the soul the server points at, if any.
            StomachScreen s = new StomachScreen(m.tab());
            if (m.focus() != null) s.chosen = m.focus();
            mc.setScreen(s);
        }
        // else: it was a push and no gullet is open — nothing to draw it into
    }

    /** One live texture the whole sitting, rewritten in place — not one leaked per frame. */
    @Override
    protected void init() {
        // init runs again on every resize, so the previous texture is released before a new one is
        // registered.
        release();
        texture = new DynamicTexture(new NativeImage(PW, PH, true));
        location = net.minecraft.client.Minecraft.getInstance().getTextureManager()
                .register("reauthgluttony_gullet", texture);
        // Forces a repaint into the fresh texture on the next render.
        frame = Integer.MIN_VALUE;
        // Centered; a width of 854 gives x0 = 217.
        x0 = (this.width - PW) / 2;
        y0 = (this.height - PH) / 2;
        x1 = x0 + PW;
        y1 = y0 + PH;
        search = new net.minecraft.client.gui.components.EditBox(this.font, x0 + LX0 + 6, y0 + 54, 156, 9,
                net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.search"));
        search.setMaxLength(40);
        search.setBordered(false);
        search.setTextColor(GulletData.BONE);
        search.setValue(query);
        search.setResponder(v -> {
            query = v;
            scroll = 0; // a new filter is a new list; the old offset may point past its end
        });
        addWidget(search);
    }

    @Override
    public void removed() {
        release();
    }

    private void release() {
        if (location != null) net.minecraft.client.Minecraft.getInstance().getTextureManager().release(location);
        location = null;
    }

    /** Everything you own, narrowed by the search — filtered where it is read, not where it is drawn,
     *  so the clicks can never disagree with the rows. By name, or by whoever you ate it from. */
    private java.util.List<GluttonyNetwork.StomachMsg.Tech> shownTechniques() {
        String q = query.trim().toLowerCase(java.util.Locale.ROOT);
        if (q.isEmpty()) return data.techniques();
        java.util.List<GluttonyNetwork.StomachMsg.Tech> out = new java.util.ArrayList<>();
        for (GluttonyNetwork.StomachMsg.Tech t : data.techniques()) {
            // Names are joined with newlines so a query cannot match across the end of one name
            // and the start of the next.
            String hay = byOwner
                    ? String.join("\n", owners(t.id())) + "\n" + sourceName(t.source())
                    : FameHud.techniqueName(t.id()).getString();
            if (hay.toLowerCase(java.util.Locale.ROOT).contains(q)) out.add(t);
        }
        return out;
    }

    private java.util.List<GluttonyNetwork.StomachMsg.Meal> meals() {
        List<GluttonyNetwork.StomachMsg.Meal> meals = new java.util.ArrayList<>(data.meals());
        // Players first.
        meals.sort((a, b) -> Boolean.compare(b.player(), a.player()));
        return meals;
    }

    /** The meals that still have a name or a memory to give back. */
    private java.util.List<GluttonyNetwork.StomachMsg.Meal> people() {
        java.util.List<GluttonyNetwork.StomachMsg.Meal> out = new java.util.ArrayList<>();
        for (GluttonyNetwork.StomachMsg.Meal m : meals()) {
            if (m.nameTaken() || m.memoryTaken()) {
                out.add(m);
            }
        }
        return out;
    }

    /** The dim is drawn by render itself, so it can fade with the jaws. */
    @Override
    public void renderBackground(net.minecraft.client.gui.GuiGraphics g, int mx, int my, float partial) {
    }

    @Override
    public void render(net.minecraft.client.gui.GuiGraphics g, int mx, int my, float partial) {
        // Progress runs 0..1 over six ticks, including the partial tick; three ticks after opening
        // it is 0.5.
        float open = net.minecraft.util.Mth.clamp((ClientState.clock - opened + partial) / 6f, 0f, 1f);
        if (closing >= 0) {
            // Opening takes six ticks, closing four.
            open = 1f - net.minecraft.util.Mth.clamp((ClientState.clock - closing + partial) / 4f, 0f, 1f);
            if (open <= 0f) {
                super.onClose(); // the fade is over; really close
                return;
            }
        }
        // The dim fades in and out with the jaws.
        Style.rect(g, 0f, 0f, width, height, Style.alpha(0xD0000000, open));
        // Panel content reads data, so until a message arrives only the jaws are drawn.
        if (open < 1f || data == null || closing >= 0) {
            // While opening or shutting, only the jaws are drawn, parted by the eased progress.
            float ease = 1f - (1f - open) * (1f - open);
            // When fully shut (shut 112), the jaws overlap and the depth fill is only 252 − 224 =
            // 28 pixels tall.
            int shut = Math.round((1f - ease) * 112f);
            g.fill(x0, y0 + shut, x1, y1 - shut, GulletData.DEPTH[0]);
            piece(g, GulletData.JAW_TOP, x0, y0 + shut);
            piece(g, GulletData.JAW_BOTTOM, x0, y0 - shut);
            return;
        }
        hoverSoul(mx, my);
        picture();
        // Flush queued fills before blitting the painted texture.
        g.flush();
        // The texture is drawn 1:1 over the whole panel.
        g.blit(location, x0, y0, 0f, 0f, PW, PH, PW, PH);
        // The jaws frame the picture.
        piece(g, GulletData.JAW_TOP, x0, y0);
        piece(g, GulletData.JAW_BOTTOM, x0, y0);
        // A one-pixel rim around the panel.
        g.fill(x0 - 1, y0 - 1, x1 + 1, y0, GulletData.FRAME);
        g.fill(x0 - 1, y1, x1 + 1, y1 + 1, GulletData.FRAME);
        g.fill(x0 - 1, y0, x0, y1, GulletData.FRAME);
        g.fill(x1, y0, x1 + 1, y1, GulletData.FRAME);
        header(g, mx, my);
        piece(g, GulletData.VEIN, x0, y0);
        // Any tab number of 2 or more shows the regurgitate page; accept can set tab straight from
        // a message.
        switch (tab) {
            case 0 -> techniques(g, mx, my);
            case 1 -> memories(g, mx, my);
            default -> regurgitate(g, mx, my);
        }
    }

    /** Pan the camera toward the current page, one eleventh per half tick (at most eleven steps per
     *  call), and repaint when the half tick or the lit soul changed. */
    private void picture() {
        int t = ClientState.clock / 2;
        // Repainting rewrites and uploads all 420 × 252 = 105,840 pixels, so it happens at most
        // once per half-tick, plus once whenever the lit soul changes.
        if (t == frame && litSoul == paintedLit) return;
        double target = tab == 0 ? 0d : 1d;        // tab 0 faces the techniques
        // A first paint (frame still MIN_VALUE) does not pan; cam stays where the constructor put
        // it.
        if (frame != Integer.MIN_VALUE) {
            // At most eleven steps are taken per call, so after a long gap the camera lands on its
            // target in one go. Each step is 1/11, so a full pan from 0 to 1 takes eleven
            // half-ticks. The min/max clamp makes cam equal the target exactly, which is what ends
            // the loop.
            for (int k = Math.min(11, t - frame); k > 0 && cam != target; k--) {
                cam = cam < target ? Math.min(target, cam + 1d / 11d) : Math.max(target, cam - 1d / 11d);
            }
        }
        frame = t;
        paintedLit = litSoul;
        souls.clear();
        for (GluttonyNetwork.StomachMsg.Meal m : meals()) {
            // The cap is GulletData.ANG.length. Meals past it are never painted, hovered or
            // clicked in the picture.
            if (souls.size() == GulletData.ANG.length) break; // the picture has room for this many souls
            souls.add(m);
        }
        int[] kinds = new int[souls.size()];
        for (int i = 0; i < kinds.length; i++) kinds[i] = kind(souls.get(i));
        // The second value repeats every 20 half-ticks, running from -0.4 down to -2.68. A soul is
        // lit in the picture only on the regurgitate tab.
        art.paint(cam, -0.4 - 2.4 * (Math.floorMod(t, 20) / 20d), t, kinds, tab == 2 ? litSoul : -1);
        var pix = texture.getPixels();
        // The painting is ARGB; the image takes ABGR, so red and blue swap.
        for (int py = 0; py < PH; py++) {
            for (int px = 0; px < PW; px++) {
                int c = art.out[py * PW + px];
                // Worked example: ARGB 0xFF112233 becomes 0xFF332211. Alpha and green keep their
                // places. The mask after the shift drops any sign bits that the arithmetic shift
                // copies in.
                pix.setPixelRGBA(px, py, c & 0xFF00FF00 | (c & 0xFF) << 16 | (c >> 16) & 0xFF);
            }
        }
        texture.upload();
    }

    /** The index in GulletData.KINDS the picture colours a meal as: by entity path, or by a kind
     *  named in its name when the kind's player-ness matches; -1 when none fits. */
    static int kind(GluttonyNetwork.StomachMsg.Meal m) {
        // Drops the namespace: "minecraft:zombie" gives "zombie".
        String path = m.type().contains(":") ? m.type().substring(m.type().indexOf(':') + 1) : m.type();
        String name = m.name().toLowerCase(java.util.Locale.ROOT);
        for (int k = 0; k < GulletData.KINDS.length; k++) {
            String kn = GulletData.KINDS[k].toLowerCase(java.util.Locale.ROOT);
            // A path match always counts. A name match counts only when player-ness agrees: kinds
            // 0–2 for players, 3 and up for the rest. The first kind that fits wins.
            if (path.equals(kn) || (name.contains(kn) && m.player() == k < 3)) return k;
        }
        return m.player() ? 2 : -1; // an unmatched player still counts as a person
    }

    /** Whose eye the mouse is on, so that name lights AND matches the picture. */
    private void hoverSoul(int mx, int my) {
        litSoul = -1;
        if (tab != 2) return;
        for (int i = souls.size() - 1; i >= 0; i--) { // the one painted on top wins the shared pixels
            if (painted(i, mx, my)) {
                litSoul = i;
                return;
            }
        }
        // Otherwise light the soul of the row under the mouse, or of the chosen one.
        GluttonyNetwork.StomachMsg.Meal row = rowUnder(people(), mx, my);
        // A hovered row takes precedence over the chosen soul.
        java.util.UUID who = row != null ? row.victim() : chosen;
        for (int i = 0; i < souls.size(); i++) {
            // With no break, the last soul with that victim wins.
            if (souls.get(i).victim().equals(who)) litSoul = i;
        }
    }

    /** Whether soul i is painted under the mouse. */
    private boolean painted(int i, double mx, double my) {
        int[] b = art.boxes[i];
        // Boxes are in panel coordinates. A box whose right edge is not past its left edge is
        // empty and skipped.
        return b[2] > b[0] && in(mx - x0, my - y0, b[0], b[1], b[2], b[3]);
    }

    private void piece(net.minecraft.client.gui.GuiGraphics g, int[] p, int x, int y) {
        // Queued fills are flushed first so they land under this piece, not over it.
        g.flush();
        // p holds {u, v, width, height, x offset, y offset} into the 512 × 128 atlas.
        g.blit(ATLAS, x + p[4], y + p[5], p[0], p[1], p[2], p[3], 512, 128);
    }

    private void header(net.minecraft.client.gui.GuiGraphics g, int mx, int my) {
        net.minecraft.client.gui.Font font = this.font;
        net.minecraft.network.chat.Component title = net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.title");
        g.drawString(font, title, (x0 + x1) / 2 - font.width(title) / 2, y0 + 18, GulletData.EMERALD, false);
        // The take mode; clicking it asks the server to switch.
        net.minecraft.network.chat.Component take = net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.take." + data.takeMode());
        g.drawString(font, take, x0 + LX0, y0 + 18,
                in(mx, my, x0 + LX0 - 3, y0 + 16, x0 + LX0 + 3 + font.width(take), y0 + 28) ? GulletData.EMERALD : GulletData.BONES, false);
        // Fame, shown as hunger.
        net.minecraft.network.chat.Component hunger = net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.hunger", data.fame());
        g.drawString(font, hunger, x1 - 18 - font.width(hunger), y0 + 18, GulletData.BONES, false);
        // The three tab labels.
        int tx = x0 + LX0;
        for (int i = 0; i < 3; i++) {
            net.minecraft.network.chat.Component c = net.minecraft.network.chat.Component.translatable(TABS[i]);
            int w = font.width(c);
            boolean hover = in(mx, my, tx - 3, y0 + 30, tx + w + 3, y0 + 42);
            g.drawString(font, c, tx, y0 + 32, i == tab ? GulletData.EMERALD : (hover ? GulletData.BONE : GulletData.BONES), false);
            if (i == tab) {
                // The indicator is one of the gullet's own fangs, not a line someone drew under it.
                piece(g, GulletData.FANG, tx + w / 2, y0 + 41);
            }
            tx += w + 14;
        }
        // The possess toggle, right-aligned.
        net.minecraft.network.chat.Component drive = drive();
        // The hit box for this label is rebuilt the same way in mouseClicked.
        int dw = font.width(drive);
        g.drawString(font, drive, x1 - 18 - dw, y0 + 32,
                in(mx, my, x1 - 21 - dw, y0 + 30, x1 - 15, y0 + 42) ? GulletData.EMERALD : GulletData.BONES, false);
    }

    private static final String[] TABS = {
            "reauthgluttony.stomach.tab.techniques", "reauthgluttony.stomach.tab.memories", "reauthgluttony.stomach.tab.regurgitate"};

    /** The techniques tab: the search, the filtered list and the three equipped slots. */
    private void techniques(net.minecraft.client.gui.GuiGraphics g, int mx, int my) {
        net.minecraft.client.gui.Font font = this.font;
        int lx0 = x0 + LX0, lx1 = x0 + LX1;
        int fy = y0 + 50;
        // The search cell stops short of the owner toggle, so the two click areas never overlap.
        int fx1 = lx1 - 52;
        cell(g, lx0, fy, fx1, fy + 15, search.isFocused(), false, false);
        if (query.isEmpty() && !search.isFocused()) {
            g.drawString(font, net.minecraft.network.chat.Component.translatable(
                    byOwner ? "reauthgluttony.stomach.search.hint_owner" : "reauthgluttony.stomach.search.hint"),
                    lx0 + 6, fy + 4, GulletData.HINT, false);
        }
        search.render(g, mx, my, 0);
        // Toggle between searching by technique name and by owner.
        boolean toggleHover = in(mx, my, lx1 - 48, fy, lx1, fy + 15);
        cell(g, lx1 - 48, fy, lx1, fy + 15, true, false, false); // always drawn raised
        net.minecraft.network.chat.Component by = net.minecraft.network.chat.Component.translatable(
                byOwner ? "reauthgluttony.stomach.search.by_owner" : "reauthgluttony.stomach.search.by_technique");
        g.drawString(font, by, lx1 - 24 - font.width(by) / 2, fy + 4, toggleHover ? GulletData.BONE : GulletData.BONES, false);
        java.util.List<GluttonyNetwork.StomachMsg.Tech> all = shownTechniques();
        // Example: 11 matches with 8 rows allow scroll 0..3.
        scroll = net.minecraft.util.Mth.clamp(scroll, 0, Math.max(0, all.size() - TECH_ROWS));
        if (all.isEmpty()) {
            net.minecraft.network.chat.Component none = net.minecraft.network.chat.Component.translatable(
                    query.isBlank() ? "reauthgluttony.stomach.no_techniques" : "reauthgluttony.stomach.search.none");
            for (var l : font.split(none, LX1 - LX0 - 8)) {
                g.drawString(font, l, lx0 + 4, fy + 24, GulletData.DIM, false);
                fy += 10;
            }
            fy = y0 + 50; // back to the field's top
        }
        GluttonyNetwork.StomachMsg.Tech hovered = null;
        for (int n = scroll; n < all.size() && n < scroll + TECH_ROWS; n++) {
            GluttonyNetwork.StomachMsg.Tech t = all.get(n);
            int cy = fy + 18 + (n - scroll) * 17;
            boolean hover = in(mx, my, lx0, cy, lx1, cy + 15);
            cell(g, lx0, cy, lx1, cy + 15, hover, data.equipped().contains(t.id()), true);
            // Whoever it came out of — on the row, not behind a hover.
            java.util.List<String> names = owners(t.id());
            // Shows the last owner who carried it, or the source's name when no meal lists it.
            // Only the last word is used to save width.
            String own = lastWord(names.isEmpty() ? sourceName(t.source()) : names.get(names.size() - 1));
            int ow = font.width(own);
            g.drawString(font, font.plainSubstrByWidth(FameHud.techniqueName(t.id()).getString(), 190 - ow),
                    lx0 + 6, cy + 4, GulletData.BONE, false);
            // Only the last word of the owner's name; the tooltip lists the full names.
            g.drawString(font, own, lx1 - 18 - ow, cy + 4, GulletData.DIM, false);
            if (t.cooldown() > 0 && t.total() > 0) {
                int wdt = 214;
                // Example: cooldown 30 of 120 gives round(214 × 30 / 120) = round(53.5) = 54
                // pixels.
                int rest = Math.round((float) (wdt * t.cooldown()) / t.total());
                g.fill(lx0 + 3, cy + 13, lx0 + 3 + rest, cy + 14, GulletData.COOLDOWN); // the cooldown bar
            }
            if (hover) {
                hovered = t;
            }
        }
        // The three equipped slots along the bottom.
        int sw = 70;
        for (int i = 0; i < 3; i++) {
            int sx = lx0 + i * (sw + 4);
            int sy = y1 - 42;
            // A slot beyond the equipped list shows as empty; "" means empty.
            String id = i < data.equipped().size() ? data.equipped().get(i) : "";
            boolean on = !id.isEmpty();
            cell(g, sx, sy, sx + sw, sy + 24, i == aimSlot || in(mx, my, sx, sy, sx + sw, sy + 24), on, false);
            g.drawString(font, roman(i), sx + 5, sy + 3, GulletData.BONES, false);
            String name = on ? font.plainSubstrByWidth(FameHud.techniqueName(id).getString(), sw - 8)
                    : net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.empty_slot").getString();
            g.drawString(font, name, sx + 5, sy + 13, !on ? GulletData.EMPTY : (i == data.selected() ? GulletData.EMERALD : GulletData.BONE), false);
            // The moon marks a filled slot.
            if (on) {
                piece(g, GulletData.MOON, sx + sw - 12, sy + 3);
            }
        }
        if (hovered != null) {
            java.util.List<net.minecraft.network.chat.Component> tip = new java.util.ArrayList<>();
            tip.add(FameHud.techniqueName(hovered.id()).copy().withStyle(s -> s.withColor(0x2FBF71)));
            // What the technique does; the key uses the id before any ':'.
            String key = "technique.reauthgluttony." + (hovered.id().contains(":")
                    ? hovered.id().substring(0, hovered.id().indexOf(':')) : hovered.id()) + ".desc";
            tip.add(net.minecraft.network.chat.Component.translatable(key));
            java.util.List<String> names = owners(hovered.id());
            if (!names.isEmpty()) {
                tip.add(net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.taken_from")
                        .withStyle(s -> s.withColor(0xB8AE98)));
                for (String n : names) {
                    tip.add(net.minecraft.network.chat.Component.literal("  " + n));
                }
            }
            Style.tooltip(g, font, tip, mx, my, width, height);
        }
    }

    /** The last space-separated word of a name. */
    private static String lastWord(String s) {
        String t = s.trim();
        return t.contains(" ") ? t.substring(t.lastIndexOf(' ') + 1) : t;
    }

    /** Who the gullet holds, with stars for their weight when asked.
     * @return the row under the mouse, or null.*/
    private GluttonyNetwork.StomachMsg.Meal list(net.minecraft.client.gui.GuiGraphics g, int mx, int my,
            java.util.List<GluttonyNetwork.StomachMsg.Meal> rows, boolean stars) {
        net.minecraft.client.gui.Font font = this.font;
        int lx0 = x0 + LX0, lx1 = x0 + LX1;
        int top = y0 + 50;
        // One frame around all the rows, not one per row.
        scroll = net.minecraft.util.Mth.clamp(scroll, 0, Math.max(0, rows.size() - LIST_ROWS));
        cell(g, lx0, top - 2, lx1, top + LIST_ROWS * 14 + 4, false, false, false);
        GluttonyNetwork.StomachMsg.Meal under = rowUnder(rows, mx, my);
        for (int n = scroll; n < rows.size() && n < scroll + LIST_ROWS; n++) {
            GluttonyNetwork.StomachMsg.Meal m = rows.get(n);
            int y = top + 2 + (n - scroll) * 14;
            // Outside the star list (the regurgitate tab), the row of the soul lit in the picture
            // is highlighted too.
            boolean lit = m.victim().equals(chosen)
                    || (!stars && litSoul >= 0 && litSoul < souls.size() && souls.get(litSoul).victim().equals(m.victim()));
            if (lit) {
                cell(g, lx0 + 2, y, lx1 - 2, y + 13, false, true, false);   // chosen, or lit by the soul under the mouse
            } else if (m == under) {
                cell(g, lx0 + 2, y, lx1 - 2, y + 13, true, false, true);
            }
            g.drawString(font, font.plainSubstrByWidth(m.name(), lx1 - lx0 - (stars ? 56 : 12)),
                    lx0 + 7, y + 3, m.player() ? GulletData.BONE : GulletData.BONES, false);
            if (stars) {
                // Weight 0 gives 1 star, weight 1 gives 1 + round(2.2) = 3, and from about 1.6 up
                // it gives 5. Negative weights still give 1.
                int s = net.minecraft.util.Mth.clamp(1 + Math.round(m.weight() * 2.2f), 1, 5);
                for (int k = 0; k < s; k++) {
                    piece(g, GulletData.STAR, lx1 - 44 + k * 8, y + 3);
                }
            }
        }
        return under;
    }

    /** The visible list row under the mouse, or null. */
    private GluttonyNetwork.StomachMsg.Meal rowUnder(java.util.List<GluttonyNetwork.StomachMsg.Meal> rows, double mx, double my) {
        int top = y0 + 50;
        for (int n = scroll; n < rows.size() && n < scroll + LIST_ROWS; n++) {
            // Same geometry as list(): rows 14 apart starting at top + 2. The scroll used here is
            // the one list() clamped during the last render.
            int y = top + 2 + (n - scroll) * 14;
            if (in(mx, my, x0 + LX0 + 2, y, x0 + LX1 - 2, y + 13)) {
                return rows.get(n);
            }
        }
        return null;
    }

    /** The memories tab: every meal, and the chosen one's details below the list. */
    private void memories(net.minecraft.client.gui.GuiGraphics g, int mx, int my) {
        net.minecraft.client.gui.Font font = this.font;
        java.util.List<GluttonyNetwork.StomachMsg.Meal> meals = meals();
        if (meals.isEmpty()) {
            g.drawString(font, net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.no_meals"),
                    x0 + LX0 + 4, y0 + 56, GulletData.DIM, false);
            return;
        }
        GluttonyNetwork.StomachMsg.Meal shown = null;
        for (GluttonyNetwork.StomachMsg.Meal m : meals) {
            // With no break, the last meal with the chosen victim is the one shown.
            if (m.victim().equals(chosen)) {
                shown = m;
            }
        }
        // Nobody chosen yet: show the first meal.
        if (shown == null) {
            shown = meals.get(0);
            // Choosing here, during render, gives the recall and focus buttons a target before any
            // row is clicked.
            chosen = shown.victim();
        }
        list(g, mx, my, meals, true);
        int lx0 = x0 + LX0, lx1 = x0 + LX1;
        int dy = y0 + 146;
        int by = y1 - 38;
        cell(g, lx0, dy - 4, lx1, y1 - 18, false, false, false);
        String who = shown.player()
                ? shown.name() + ", " + net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.a_person").getString()
                : (typeName(shown.type()).getString().equals(shown.name()) ? shown.name()
                : shown.name() + ", " + typeName(shown.type()).getString());
        g.drawString(font, font.plainSubstrByWidth(who, 208), lx0 + 6, dy, GulletData.EMERALD, false);
        dy += 12;
        java.util.List<String> taken = new java.util.ArrayList<>();
        if (shown.nameTaken()) {
            taken.add(net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.name").getString());
        }
        if (shown.memoryTaken()) {
            taken.add(net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.memory").getString());
        }
        if (!taken.isEmpty()) {
            g.drawString(font, net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.taken",
                    String.join(", ", taken)), lx0 + 6, dy, GulletData.BONE, false);
            dy += 13;
        }
        // The life lines, as many as fit above the buttons.
        for (String line : shown.life()) {
            // Lines stop 12 pixels above the buttons; the rest of the life is not drawn.
            if (dy > by - 12) {
                break;
            }
            g.drawString(font, font.plainSubstrByWidth(Reel.describe(line).getString(), 208), lx0 + 6, dy, GulletData.BONES, false);
            dy += 10;
        }
        button(g, mx, my, lx0 + 6, by, "reauthgluttony.stomach.recall", false);
        // Focus is lit when this meal is the one the message names as focus.
        button(g, mx, my, lx0 + 74, by, "reauthgluttony.stomach.focus", shown.victim().equals(data.focus()));
    }

    /** The regurgitate tab: give back a name, a memory or both, each confirmed by a second click. */
    private void regurgitate(net.minecraft.client.gui.GuiGraphics g, int mx, int my) {
        net.minecraft.client.gui.Font font = this.font;
        java.util.List<GluttonyNetwork.StomachMsg.Meal> people = people();
        if (people.isEmpty()) {
            g.drawString(font, net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.no_people"),
                    x0 + LX0 + 4, y0 + 56, GulletData.DIM, false);
            return;
        }
        list(g, mx, my, people, false);
        // The chosen person, if they are on this list.
        GluttonyNetwork.StomachMsg.Meal m = null;
        for (GluttonyNetwork.StomachMsg.Meal p : people) {
            if (p.victim().equals(chosen)) {
                m = p;
            }
        }
        int lx0 = x0 + LX0, lx1 = x0 + LX1;
        int dy = y0 + 146;
        cell(g, lx0, dy - 4, lx1, y1 - 18, false, false, false);
        g.drawString(font, m == null
                ? net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.pick_soul").getString()
                : font.plainSubstrByWidth(m.name(), 208), lx0 + 6, dy, m == null ? GulletData.BONES : GulletData.EMERALD, false);
        if (m != null) {
            // Only what this soul still has taken; "both" needs both.
            boolean[] shown = {m.nameTaken(), m.memoryTaken(), m.nameTaken() && m.memoryTaken()};
            String[] keys = {"reauthgluttony.stomach.give_name", "reauthgluttony.stomach.give_memory",
                    "reauthgluttony.stomach.give_both"};
            for (int b = 0; b < 3; b++) {
                if (shown[b]) {
                    button(g, mx, my, lx0 + 6 + b * 68, dy + 13,
                            confirming(m, 3 + b) ? "reauthgluttony.stomach.sure" : keys[b], confirming(m, 3 + b));
                }
            }
        }
        int ly = dy + 36;
        for (var l : font.split(net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.regurgitate_hint"), 208)) {
            g.drawString(font, l, lx0 + 6, ly, GulletData.DIM, false);
            ly += 10;
        }
    }

    /** Three seconds to change your mind; a second click within them confirms. */
    private boolean confirming(GluttonyNetwork.StomachMsg.Meal m, int action) {
        return m.victim().equals(chosen) && confirmAction == action && ClientState.clock - confirmAt < 60;
    }

    /** A small flesh button, bright when hovered or lit. */
    private void button(net.minecraft.client.gui.GuiGraphics g, int mx, int my, int x, int y, String key, boolean lit) {
        net.minecraft.client.gui.Font font = this.font;
        // Buttons are 62 × 15; the hit boxes in mouseClicked use the same size.
        boolean hover = in(mx, my, x, y, x + 62, y + 15);
        cell(g, x, y, x + 62, y + 15, hover, lit, false);
        net.minecraft.network.chat.Component c = net.minecraft.network.chat.Component.translatable(key);
        g.drawString(font, c, x + 31 - font.width(c) / 2, y + 4, !hover && !lit ? GulletData.BONES : GulletData.BONE, false);
    }

    /** A flesh cell; a lit cell that is also looked at gets the moon mark on its right edge. */
    static void cell(net.minecraft.client.gui.GuiGraphics g, int x0, int y0, int x1, int y1, boolean hover, boolean lit, boolean looking) {
        // The fills are drawn as one managed batch.
        g.drawManaged(() -> flesh(g, x0, y0, x1, y1, hover, lit));
        if (lit && looking) {
            // Flush the fills before the atlas blit.
            g.flush();
        }
        if (lit && looking) {
            g.blit(ATLAS, x1 - 10 + GulletData.MOON[4], (y0 + y1) / 2 - 4 + GulletData.MOON[5],
                    GulletData.MOON[0], GulletData.MOON[1], GulletData.MOON[2], GulletData.MOON[3], 512, 128);
        }
    }

    private static void flesh(net.minecraft.client.gui.GuiGraphics g, int x0, int y0, int x1, int y1, boolean hover, boolean lit) {
        int[] r = lit ? GulletData.EM : GulletData.FLESH;
        int body = lit ? GulletData.LIT_BODY : (hover ? GulletData.FLESH[2] : GulletData.FLESH[1]);
        // Corners are cut back a few pixels on the first and last rows.
        for (int y = y0; y < y1; y++) {
            int j = Math.min(y - y0, y1 - 1 - y);
            // j is the distance to the nearer edge row. Cells taller than 14 cut their four outer
            // rows by 4, 2, 1, 1; smaller cells cut their two outer rows by 2, 1.
            int cut = j < 4 && y1 - y0 > 14 ? new int[]{4, 2, 1, 1}[j] : j < 2 ? new int[]{2, 1}[j] : 0;
            int a = x0 + cut, b = x1 - cut;
            g.fill(a, y, b, y + 1, 0xFF1E060C);                    // the rim
            if (y == y0 || y == y1 - 1) {
                continue;
            }
            // The inner top row is the highlight and the inner bottom row the shade; the rows in
            // between use the body colour.
            int row = y == y0 + 1 ? (lit ? GulletData.EM[2] : (hover ? GulletData.BONE_R[2] : GulletData.FLESH[3]))
                    : (y == y1 - 2 ? (lit ? GulletData.EM[1] : (hover ? GulletData.FLESH[1] : 0xFF8E1B24)) : body);
            g.fill(a + 1, y, b - 1, y + 1, row);
            if (y == y0 + 1 || y == y1 - 2) {
                continue;
            }
            g.fill(a + 1, y, a + 2, y + 1, lit ? r[2] : (hover ? GulletData.FLESH[3] : GulletData.FLESH[2])); // highlight
            g.fill(b - 2, y, b - 1, y + 1, lit ? r[1] : GulletData.FLESH[0]);          // shade
        }

        if (hover && !lit) {
            g.fill(x0 + 7, y0 + 3, x0 + 12, y0 + 4, GulletData.FLESH[4]);     // two dashes of vein
            g.fill(x0 + 14, y0 + 3, x0 + 16, y0 + 4, GulletData.FLESH[4]);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Before any message arrives, clicks get only the default handling.
        if (data == null) {
            return super.mouseClicked(mx, my, button);
        }
        net.minecraft.client.gui.Font font = this.font;
        // This mirrors the label layout in header (start at x0 + LX0, 14 pixels between labels,
        // boxes 3 wider on each side); change both together.
        int tx = x0 + LX0;
        for (int i = 0; i < 3; i++) {
            int w = font.width(net.minecraft.network.chat.Component.translatable(TABS[i]));
            if (in(mx, my, tx - 3, y0 + 30, tx + w + 3, y0 + 42)) {
                tab = i;
                scroll = 0;
                return true;
            }
            tx += w + 14;
        }
        net.minecraft.network.chat.Component take = net.minecraft.network.chat.Component.translatable("reauthgluttony.stomach.take." + data.takeMode());
        if (in(mx, my, x0 + LX0 - 3, y0 + 16, x0 + LX0 + 3 + font.width(take), y0 + 28)) {
            // Action 8 asks the server to switch the take mode.
            send(8, -1, "", null);
            return true;
        }
        net.minecraft.network.chat.Component drive = drive();
        if (in(mx, my, x1 - 21 - font.width(drive), y0 + 30, x1 - 15, y0 + 42)) {
            // Action 7 asks the server to flip the possess toggle shown by drive().
            send(7, -1, "", null);
            return true;
        }
        // Off the techniques tab the search field loses focus.
        if (tab != 0) search.setFocused(false);
        int lx0 = x0 + LX0, lx1 = x0 + LX1;
        switch (tab) {
            case 0 -> {
                int fy = y0 + 50;
                // The owner toggle.
                if (in(mx, my, lx1 - 48, fy, lx1, fy + 15)) {
                    byOwner = !byOwner;
                    scroll = 0;
                    return true;
                }
                boolean inBox = in(mx, my, lx0, fy, lx1 - 52, fy + 15);
                search.setFocused(inBox);
                // Screen focus follows the box, so typed keys reach it only while it is clicked
                // into.
                setFocused(inBox ? search : null);
                if (inBox) {
                    search.mouseClicked(mx, my, button);
                    return true;
                }
                // The slots: a left click aims the next technique at one, a right click sends action 1 for it.
                int sw = 70;
                for (int i = 0; i < 3; i++) {
                    int sx = lx0 + i * (sw + 4);
                    int sy = y1 - 42;
                    if (in(mx, my, sx, sy, sx + sw, sy + 24)) {
                        if (button == 1) {
                            // Action 1 is sent with the slot index and no technique.
                            send(1, i, "", null);
                        } else {
                            aimSlot = i;
                        }
                        return true;
                    }
                }
                java.util.List<GluttonyNetwork.StomachMsg.Tech> all = shownTechniques();
                for (int n = scroll; n < all.size() && n < scroll + TECH_ROWS; n++) {
                    // Same row geometry as techniques(): start at fy + 18, 17 pixels apart, 15
                    // high.
                    int cy = fy + 18 + (n - scroll) * 17;
                    if (in(mx, my, lx0, cy, lx1, cy + 15)) {
                        send(0, aimSlot, all.get(n).id(), null);
                        // The aim cycles 0, 1, 2, 0.
                        aimSlot = (aimSlot + 1) % 3; // then aim at the next slot
                        return true;
                    }
                }
            }
            case 1 -> {
                GluttonyNetwork.StomachMsg.Meal row = rowUnder(meals(), mx, my);
                if (row != null) {
                    chosen = row.victim();
                    return true;
                }
                // The recall and focus buttons under the chosen meal.
                if (chosen != null) {
                    int by = y1 - 38;
                    if (in(mx, my, lx0 + 6, by, lx0 + 68, by + 15)) {
                        // Recall also starts the closing fade.
                        send(6, -1, "", chosen);
                        onClose();
                        return true;
                    }
                    if (in(mx, my, lx0 + 74, by, lx0 + 136, by + 15)) {
                        send(2, -1, "", chosen);
                        return true;
                    }
                }
            }
            default -> {
                java.util.List<GluttonyNetwork.StomachMsg.Meal> people = people();
                GluttonyNetwork.StomachMsg.Meal row = rowUnder(people, mx, my);
                // litSoul comes from the last render's hover, which also lights the chosen soul:
                // only a soul painted under the mouse is a click on the picture. The souls and
                // people lists hold the same Meal objects from data.meals(), so contains finds a
                // picture soul that is also on this list.
                if (row == null && litSoul >= 0 && litSoul < souls.size() && painted(litSoul, mx, my)
                        && people.contains(souls.get(litSoul))) {
                    row = souls.get(litSoul); // clicking a soul in the picture picks it like a row
                }
                if (row != null) {
                    chosen = row.victim();
                    // Picking a soul disarms any pending confirmation, so it cannot carry over to
                    // someone else.
                    confirmAction = -1;
                    return true;
                }
                GluttonyNetwork.StomachMsg.Meal m = null;
                for (GluttonyNetwork.StomachMsg.Meal p : people) {
                    if (p.victim().equals(chosen)) {
                        m = p;
                    }
                }
                if (m == null) {
                    break;
                }
                boolean[] shown = {m.nameTaken(), m.memoryTaken(), m.nameTaken() && m.memoryTaken()};
                // This is dy + 13 from regurgitate (y0 + 146 + 13), so the click boxes sit exactly
                // on the drawn buttons.
                int by = y0 + 159;
                for (int b = 0; b < 3; b++) {
                    int x = lx0 + 6 + b * 68;
                    if (shown[b] && in(mx, my, x, by, x + 62, by + 15)) {
                        // The first click arms the button; a second click on the same button for
                        // the same chosen soul within 60 clock ticks sends action 3, 4 or 5.
                        if (confirming(m, 3 + b)) {
                            send(3 + b, -1, "", m.victim());
                            confirmAction = -1;
                        } else {
                            confirmAction = 3 + b;
                            confirmAt = ClientState.clock;
                        }
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void onClose() {
        // Start the closing fade; render calls super.onClose() when it ends.
        if (closing < 0) closing = ClientState.clock;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double delta) {
        // Any wheel movement is one row; a positive delta moves toward the top.
        scroll -= (int) Math.signum(delta);
        if (scroll < 0) {
            scroll = 0; // the upper bound is clamped where the list is drawn
        }
        return true;
    }

    private void send(int action, int slot, String technique, java.util.UUID victim) {
        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(action, slot, technique, victim));
    }

    private static boolean in(double mx, double my, double ax, double ay, double bx, double by) {
        // Half-open boxes: the right and bottom edges are outside.
        return mx >= ax && mx < bx && my >= ay && my < by;
    }

    private static String roman(int i) {
        return i == 0 ? "I" : (i == 1 ? "II" : "III");
    }

    /**
     * The names of every meal that carried this technique, each once.
     * @param id the technique id
     * @return the owners' names, possibly empty
     */
    private java.util.List<String> owners(String id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (GluttonyNetwork.StomachMsg.Meal m : data.meals()) {
            // Duplicates are dropped by name, so two meals with the same name appear once, in
            // order of first appearance.
            if (m.techniques().contains(id) && !out.contains(m.name())) {
                out.add(m.name());
            }
        }
        return out;
    }

    /**
     * The name of the meal a technique was taken from.
     * @param source the victim id of that meal
     * @return its name, or an empty string if it is not in the gullet
     */
    private String sourceName(java.util.UUID source) {
        if (data != null) {
            for (GluttonyNetwork.StomachMsg.Meal m : data.meals()) {
                if (m.victim().equals(source)) {
                    return m.name();
                }
            }
        }
        return "";
    }

    /**
     * The display name of an entity type.
     * @param type the entity type id
     * @return the type's description
     */
    private static net.minecraft.network.chat.Component typeName(String type) {
        var t = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                .get(net.minecraft.resources.ResourceLocation.tryParse(type));
        return t.getDescription();
    }
}
