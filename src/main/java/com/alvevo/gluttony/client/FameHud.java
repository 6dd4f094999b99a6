/*
 * Draws two HUD pieces from ClientState, and both return early while fame is below zero. hunger
 * draws ten shards filled by fame in the hunger row, then raises gui.rightHeight so later rows
 * stack above it. techniques lists the equipped techniques from the last StateMsg, counting their
 * cooldowns and the solar timer down locally from stateAt, and adds an erosion bar. techniqueName
 * turns a technique id into display text by checking its prefix.
 */
package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;

/** Fame as glass shards over the hunger row, and the equipped techniques. */
final class FameHud {
    private FameHud() {
    }

    /** Ten glass shards in the hunger row, filled by Fame. They shake while starving and catch a
     *  sweeping glint while sated. */
    static void hunger(Gui gui, GuiGraphics g, int w, int h) {
        int fame = ClientState.fame;
        if (fame < 0) return; // no Fame known: nothing to draw
        // left is the right end of the row and shards step 8 px leftward from it: shard 0 centres
        // at left - 4.5, shard 9 at left - 76.5.
        int left = w / 2 + 91;
        // top is read before rightHeight is bumped, so this row takes the slot that was free and
        // the next row starts 10 px higher.
        int top = h - gui.rightHeight;
        gui.rightHeight += 10; // reserve the row
        // Below 15 shakes the shards, 80 and up adds the glint, and 15 to 79 gets neither.
        boolean starving = fame < 15;
        boolean sated = fame >= 80;
        float time = ClientState.clock;
        for (int i = 0; i < 10; i++) {
            float x = left - i * 8 - 9 + 4.5F;
            float y = top + 4.5F;
            if (starving) {
                x += (float) Math.sin(time * 0.7F + i * 2.1F) * 0.8F;
                y += (float) Math.cos(time * 0.9F + i * 1.3F) * 0.8F;
            }
            // Each shard covers ten points of fame; with fame 37, shards 0 to 2 are full, shard 3
            // is at 0.7 and the rest are empty.
            float fill = Mth.clamp((fame - i * 10) / 10F, 0, 1);
            // The sweep repeats every 40 / 0.35 ≈ 114 ticks and is offset 1.2 per shard, so shard
            // i peaks when time * 0.35 % 40 equals 6 + 1.2 i and stays lit within 3 of that.
            float sweep = time * 0.35F % 40F - i * 1.2F; // a glint travelling across the shards
            float glint = sated ? Mth.clamp(1 - Math.abs(sweep - 6) / 3F, 0, 1) : 0;
            shard(g, x, y, i, fill, starving, glint);
        }
        g.flush();
    }

    /**
     * Mixes the shard index and a slot number into a value in 0..1 that never changes, so each
     * shard keeps the same jagged shape every frame.
     */
    private static float hash(int i, int k) {
        int h = i * 374761393 + k * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535F;
    }

    /** One shard: a jagged pentagon filled as a fan from its centre, lighter above the centre than
     *  below, outlined with its upper-left edges lit. */
    private static void shard(GuiGraphics g, float cx, float cy, int i, float f, boolean starving, float glint) {
        int n = 5;
        float[] px = new float[n];
        float[] py = new float[n];
        // Slots do not overlap: slot 1 gives the rotation, slots 2 to 6 jitter the corner angles
        // and slots 9 to 13 the radii, which run from 3.3 to 4.9 px.
        float turn = hash(i, 1) * 6.283F;
        for (int k = 0; k < n; k++) {
            float a = turn + k * 6.283F / n + (hash(i, k + 2) - 0.5F) * 0.7F;
            float r = 3.3F + 1.6F * hash(i, k + 9);
            px[k] = cx + Mth.cos(a) * r;
            py[k] = cy + Mth.sin(a) * r * 1.05F;
        }
        // Opacity runs from 0.18 for an empty shard to 0.8 for a full one.
        float a = 0.18F + 0.62F * f;
        int skyTone = Style.mix(0xFFCFC6B4, Style.EMERALD, 0.25F * f + 0.6F * glint); // upper colour
        int groundTone = Style.mix(0xFF3A3530, Style.EMERALD_DIM, 0.4F * f);         // lower colour
        if (starving) {
            skyTone = Style.mix(skyTone, 0xFFB86A6A, 0.5F);
            groundTone = Style.mix(groundTone, Style.BLOOD, 0.5F);
        }
        // Filled fan from the centre, each corner coloured by whether it sits above or below it.
        if (f > 0) {
            for (int k = 0; k < n; k++) {
                int k2 = (k + 1) % n;
                // The centre vertex takes the midpoint of the two tones, so each fan triangle
                // blends from it to its corners.
                int c0 = Style.alpha(Style.mix(skyTone, groundTone, 0.5F), a);
                int c1 = Style.alpha(py[k] < cy ? skyTone : groundTone, a);
                int c2 = Style.alpha(py[k2] < cy ? skyTone : groundTone, a);
                Style.triangle(g, cx, cy, px[k], py[k], px[k2], py[k2], c0, c1, c2);
            }
        }
        // Outline. Edges whose midpoint sits up-left of centre are lit; the rest stay dim.
        // Starving shards are outlined dark red.
        for (int k = 0; k < n; k++) {
            int k2 = (k + 1) % n;
            float mx = (px[k] + px[k2]) / 2 - cx;
            float my = (py[k] + py[k2]) / 2 - cy;
            // Screen y grows downward, so mx + my < 0 means the edge's midpoint lies up and to the
            // left of the centre.
            boolean lit = mx + my < 0;
            int edge = starving ? Style.alpha(Style.BLOOD, 0.75F)
                    : lit ? Style.alpha(Style.mix(Style.BONE, Style.EMERALD, glint), 0.35F + 0.55F * f)
                    : Style.alpha(Style.BONE_SHADE, 0.2F + 0.3F * f);
            Style.line(g, px[k], py[k], px[k2], py[k2], lit ? 0.9F : 0.6F, edge);
        }
    }

    /**
     * Rows are 12 px tall on a 13 px pitch, starting at h - 46 and going down, in a 104 px column
     * ending 96 px left of screen centre.
     */
    static void techniques(GuiGraphics g, int w, int h, float partial) {
        GluttonyNetwork.StateMsg s = ClientState.state;
        if (s == null || ClientState.fame < 0) return;
        Font font = Minecraft.getInstance().font;
        int x1 = w / 2 - 96;
        int x0 = x1 - 104;
        int y = h - 46;
        // Ticks since the last state message; the cooldowns and wearingLeft are server snapshots,
        // so subtracting this counts them down between updates.
        int since = ClientState.clock - ClientState.stateAt;
        List<String> eq = s.equipped();
        for (int i = 0; i < eq.size(); i++) {
            int top = y + i * 13;
            boolean sel = i == s.selected();
            Style.box(g, x0, top, x1, top + 12, false, sel);
            String id = eq.get(i);
            Component name = id.isEmpty() ? Component.literal("-") : techniqueName(id);
            g.drawString(font, font.plainSubstrByWidth(name.getString(), 86),
                    x0 + 5, top + 2, id.isEmpty() ? Style.alpha(Style.BONE_SHADE, 0.5F) : sel ? Style.BONE : Style.BONE_SHADE, false);
            // For example, cooldown 100, total 200 and since 40 give left 60 and a bar at 0.3 of
            // the row width; the totals check avoids dividing by zero.
            int left = Math.max(0, s.cooldowns()[i] - since);
            if (left > 0 && s.totals()[i] > 0) {
                float f = (float) left / s.totals()[i];
                Style.rect(g, x0, top + 11f, x0 + (x1 - x0) * f, top + 12f, Style.alpha(Style.BLOOD, 0.9f));
            }
        }
        // Solar timer: what is worn and how long is left.
        int line = y - 11;
        if (s.solarArmed()) {
            int left = Math.max(0, s.wearingLeft() - since);
            // Ticks shown as minutes and seconds: 2500 ticks gives 2500 / 1200 = 2 minutes and
            // 2500 / 20 % 60 = 5 seconds, so "2:05".
            String time = String.format("%d:%02d", left / 1200, left / 20 % 60);
            float pulse = 0.75F + 0.25F * Mth.sin((ClientState.clock + partial) / 4F);
            Component what = s.wearing().isEmpty()
                    ? Component.translatable("reauthgluttony.hud.solar", time)
                    : Component.translatable("reauthgluttony.hud.wearing", s.wearing(), time);
            g.drawString(font, what, x0, line, Style.alpha(Style.EYE_CORE, pulse), false);
        }
        // Erosion bar below the list.
        if (s.erosion() > 0) {
            // Erosion 0 to 100 becomes the fraction of the bar filled, drawn over a dark backing,
            // with the colour moving toward blood as it grows.
            float e = s.erosion() / 100F;
            Style.rect(g, x0, y + 40, x1, y + 41, 0x60000000);
            Style.rect(g, x0, y + 40, x0 + (x1 - x0) * e, y + 41, Style.mix(Style.BONE_SHADE, Style.BLOOD, e));
        }
    }

    /**
     * Prefixes are checked in order and the first match wins; any id with no known prefix becomes
     * the key technique.reauthgluttony.<id>. The substring offsets equal each prefix's length, for
     * example 6 for both "mimic:" and "shoot:".
     */
    static Component techniqueName(String id) {
        if (id.startsWith("mimic:")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(id.substring(6)));
            return Component.translatable("technique.reauthgluttony.mimic", type.getDescription());
        }
        if (id.startsWith("signature:"))
            return Component.translatable("technique.reauthgluttony.signature");
        if (id.startsWith("shoot:")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(id.substring(6)));
            return Component.translatable("technique.reauthgluttony.shoot", type.getDescription());
        }
        if (id.startsWith("mmnm:")) {
            ResourceLocation rl = ResourceLocation.tryParse(id.substring(5));
            return rl == null ? Component.literal(id) : Component.translatable("technique.reauthgluttony.mmnm",
                    Component.translatable("ability." + rl.getNamespace() + "." + rl.getPath()));
        }
        if (id.startsWith("bleach:") || id.startsWith("naruto:") || id.startsWith("viltrumite:"))
            return Component.translatable("technique.reauthgluttony." + id.replace(':', '.'));
        // Only the text after the first '=' is parsed, and it names the key
        // origin.<namespace>.<path>.name.
        if (id.startsWith("origins:") && id.contains("=")) {
            ResourceLocation rl = ResourceLocation.tryParse(id.substring(id.indexOf('=') + 1));
            return rl == null ? Component.literal(id) : Component.translatable(
                    "technique.reauthgluttony.origins", Component.translatable("origin." + rl.getNamespace() + "." + rl.getPath() + ".name"));
        }
        if (id.startsWith("jojo:")) {
            // "jojo:stand:ns:path" splits into kind "stand" and location "ns:path", giving the key
            // entity.ns.path; any other kind reads spec.<namespace>.<path>.
            String[] p = id.split(":", 3);
            ResourceLocation rl = p.length < 3 ? null : ResourceLocation.tryParse(p[2]);
            return rl == null ? Component.literal(id) : Component.translatable("technique.reauthgluttony.jojo." + p[1],
                    Component.translatable((p[1].equals("stand") ? "entity." : "spec.") + rl.getNamespace() + "." + rl.getPath()));
        }
        if (id.startsWith("mz:")) {
            ResourceLocation rl = ResourceLocation.tryParse(id.substring(3));
            MobEffect effect = rl == null ? null : BuiltInRegistries.MOB_EFFECT.get(rl);
            return effect == null ? Component.literal(id) : Component.translatable("technique.reauthgluttony.mz", effect.getDisplayName());
        }
        if (id.startsWith("sw:")) {
            ResourceLocation rl = ResourceLocation.tryParse(id.substring(3));
            return rl == null ? Component.literal(id) : Component.translatable("technique.reauthgluttony.sw", BuiltInRegistries.ITEM.get(rl).getDescription());
        }
        if (id.startsWith("vamp:")) {
            ResourceLocation rl = ResourceLocation.tryParse(id.substring(5));
            // Only the location's path is shown, or the whole id when it does not parse.
            return Component.translatable("technique.reauthgluttony.vamp", rl == null ? id : rl.getPath());
        }
        if (id.startsWith("mcr:")) {
            // "mcr:a:b_c" passes "b c" and then "a"; without a second part, the first part fills
            // both arguments.
            String[] p = id.substring(4).split(":", 2);
            return Component.translatable("technique.reauthgluttony.mcr", p.length > 1 ? p[1].replace('_', ' ') : p[0], p[0]);
        }
        if (id.startsWith("ef:")) {
            ResourceLocation rl = ResourceLocation.tryParse(id.substring(3));
            return rl == null ? Component.literal(id) : Component.translatable("technique.reauthgluttony.ef",
                    Component.translatable("skill." + rl.getNamespace() + "." + rl.getPath()));
        }
        if (id.startsWith("irons:")) {
            // The level follows the last '@': "ns:fireball@3" gives spell ns:fireball and level
            // "3". An '@' at index 0 is not treated as a separator, so the whole rest becomes the
            // spell.
            String rest = id.substring(6);
            int at = rest.lastIndexOf('@');
            String spell = at > 0 ? rest.substring(0, at) : rest;
            String level = at > 0 ? rest.substring(at + 1) : "";
            ResourceLocation rl = ResourceLocation.tryParse(spell);
            Component name = rl == null ? Component.literal(spell) : Component.translatable("spell." + rl.getNamespace() + "." + rl.getPath());
            return Component.translatable("technique.reauthgluttony.irons", name, level);
        }
        return Component.translatable("technique.reauthgluttony." + id);
    }
}
