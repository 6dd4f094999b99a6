package com.alvevo.gluttony;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Wearing the face of someone she ate.
 */
final class Guise {

    private Guise() {}

    /** Holder tag: set to the absolute game time when the disguise runs out. */
    private static final String UNTIL = "guiseUntil";

    /** Is she wearing someone right now? */
    static boolean active(Player player) {
        // A removed tag reads as 0, so this is only true while a timer is stored.
        return Glutton.data(player).getLong(UNTIL) > 0L;
    }

    static boolean solarReady(ServerPlayer player) {
        // The cooldown is stored as an absolute game time; ready once that time has been reached.
        return AuthData.getCooldown(player, GluttonyAuthority.SOLAR.cooldownId()) <= player.level().getGameTime();
    }

    /** Opens the list of faces she can wear. */
    static void menu(ServerPlayer player) {
        if (Glutton.busy(player) || Solar.lost(player)) return;
        if (Solar.active(player)) {
            player.displayClientMessage(Component.translatable("reauthgluttony.solar.cannot_return"), true);
            return;
        }
        // Already disguised, the menu opens so she can switch faces with no cooldown check;
        // otherwise the Solar Eclipse has to be ready.
        if (active(player) || solarReady(player)) {
            GluttonyNetwork.stomach(player, GluttonyNetwork.TAB_GUISE);
        } else {
            player.displayClientMessage(Component.translatable("reauthgluttony.guise.tired"), true);
        }
    }

    /** Put on the face of an entry she ate. {@code null} takes it off. */
    static void wear(ServerPlayer player, UUID entryId) {
        if (entryId == null) {
            if (active(player)) end(player);
            return;
        }
        Stomach.Entry entry = Stomach.of(player.server).find(entryId);
        // Only entries whose name was taken can be worn.
        if (entry == null || !entry.nameTaken) return;
        if ("minecraft:ender_dragon".equals(entry.type)) return;
        if (Solar.active(player) || Glutton.busy(player)) return;

        boolean first = !active(player);
        // A fresh guise needs the Solar Eclipse off cooldown; switching faces does not.
        if (first && !solarReady(player)) return;
        // Switching faces keeps the running timer; a fresh guise starts a new one.
        long until = first || Glutton.data(player).getLong(UNTIL) <= 0L
            ? player.level().getGameTime() + GluttonyConfig.get(GluttonyConfig.GUISE_SECONDS, 120).intValue() * 20L
            : Glutton.data(player).getLong(UNTIL);
        // With the default 120 seconds, a fresh guise runs out 2400 ticks from now.
        Glutton.data(player).putLong(UNTIL, until);
        Glutton.setTransformed(player, entryId, until);
        player.refreshDisplayName();
        GluttonyNetwork.disguise(player, entry);
        // Resize only after the new face is recorded and sent.
        resize(player);
        GluttonyNetwork.state(player);
    }

    /** Take the face off and put the Solar Eclipse on cooldown. */
    static void end(ServerPlayer player) {
        if (!active(player)) return;
        Glutton.data(player).remove(UNTIL);
        Glutton.setTransformed(player, null, 0L);
        player.refreshDisplayName();
        GluttonyNetwork.disguise(player, null);
        resize(player);
        // With the default 180 seconds, 1800 is passed as the charge.
        Abilities.charge(player, GluttonyAuthority.SOLAR,
            GluttonyConfig.get(GluttonyConfig.SOLAR_COOLDOWN_SECONDS, 180).intValue() * 10, 0);
        GluttonyNetwork.state(player);
    }

    /** Drop the disguise once its time is up. */
    static void tick(ServerPlayer player) {
        long until = Glutton.data(player).getLong(UNTIL);
        // The until > 0 check skips everyone without a disguise.
        if (until > 0 && player.level().getGameTime() >= until) end(player);
    }

    /**
     * The worn body's size, or null when the type is empty, unknown or a player.
     */
    static EntityDimensions size(Player player, String type) {
        if (type == null || type.isEmpty()) return null;
        EntityType<?> entity = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(type)).orElse(null);
        if (entity == null || entity == EntityType.PLAYER) return null;
        return entity.getDimensions();
    }

    /** The entity type she is wearing right now, or empty for none or a player. */
    static String wornType(ServerPlayer player) {
        UUID worn = Glutton.transformedInto(player);
        if (worn == null) return "";
        Stomach.Entry entry = Stomach.of(player.server).find(worn);
        // Empty when the eaten entry is gone or was a player.
        return entry == null || entry.player ? "" : entry.type;
    }

    /** Resize her to the worn body and lift her out of any block she now overlaps. */
    static void resize(ServerPlayer player) {
        player.refreshDimensions();
        // Rise a block at a time, at most five, until she no longer collides.
        for (int climb = 0; climb <= 4 && !player.level().noCollision(player); climb++) {
            player.teleportTo(player.getX(), player.getY() + 1.0, player.getZ());
        }
    }
}
