package com.alvevo.gluttony;

import com.alvevo.authcore.Abilities;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Solar mode: a timed window in which the Glutton may wear the shape of an
 * eaten being. Each use adds Erosion; ending early shortens the cooldown by
 * the share of the window left unused.
 */
final class Solar {
    private Solar() {}

    /** Per player: viewers already held by recognition during the current shape. */
    private static final java.util.Map<UUID, java.util.Set<UUID>> STUNNED =
            new java.util.HashMap<>();

    static boolean active(ServerPlayer player) {
        return Glutton.solarArmed(player);
    }

    /** Ends Solar mode early if active, otherwise arms it at an Erosion cost. */
    static void press(ServerPlayer player) {
        if (active(player)) {
            endEarly(player);
            return;
        }
        if (Glutton.busy(player) || lost(player)) return;
        // Each arming adds the configured Erosion (default 34), so from zero the third use reaches
        // 102 and the Glutton loses themselves instead of arming.
        int erosion = Glutton.erosion(player)
                + GluttonyConfig.get(GluttonyConfig.SOLAR_EROSION_PER_USE, 34);
        // An overflowing total is never stored; loseSelf sets Erosion to 50 instead.
        if (erosion >= 100) {
            loseSelf(player);
            return;
        }
        Glutton.setErosion(player, erosion);
        // The config is in seconds and game time is in ticks: the default 180 seconds gives 3600
        // ticks.
        Glutton.setSolarUntil(player, player.level().getGameTime()
                + 20L * GluttonyConfig.get(GluttonyConfig.SOLAR_MODE_SECONDS, 180));
        // Each new window starts with an empty recognition record, so every viewer can be held
        // again.
        STUNNED.put(player.getUUID(), new java.util.HashSet<>());
        player.level().playSound(null, player.blockPosition(),
                GluttonyMod.SOLAR.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        player.displayClientMessage(Component.translatable("reauthgluttony.solar.armed"), true);
        GluttonyNetwork.fx(player, GluttonyNetwork.FX_SOLAR, player.position(), 1.0F);
        GluttonyNetwork.state(player);
    }

    /** Power multiplier: the solar value while active, the lunar one otherwise. */
    static float power(ServerPlayer player) {
        double power = active(player)
                ? GluttonyConfig.get(GluttonyConfig.SOLAR_POWER, 1.25D)
                : GluttonyConfig.get(GluttonyConfig.LUNAR_POWER, 0.75D);
        return (float) power;
    }

    /** Put someone's skin on for the window — only ever while active. */
    static void become(ServerPlayer player, Stomach.Entry source) {
        if (!active(player)) return;
        // Choosing the shape already worn does nothing.
        if (source == null || source.victim.equals(Glutton.transformedInto(player))) return;
        // An entry whose name was not taken cannot be worn, and choosing it drops the current
        // shape.
        if (!source.nameTaken) {
            unwear(player);
            return;
        }
        // The shape expires with the Solar window.
        Glutton.setTransformed(player, source.victim, Glutton.solarUntil(player));
        // A new shape resets recognition, so viewers held by the old one can be held again.
        STUNNED.put(player.getUUID(), new java.util.HashSet<>());
        player.refreshDisplayName();
        GluttonyNetwork.disguise(player, source);
        GluttonyNetwork.fx(player, GluttonyNetwork.FX_SOLAR_SWITCH, player.position(), 1.0F);
        Guise.resize(player);
    }

    /** Drops the active guise, or else the worn shape, without any cooldown. */
    static void unwear(ServerPlayer player) {
        // A guise is dropped first and on its own; the worn shape stays until a second call.
        if (Guise.active(player)) { Guise.end(player); return; }
        if (Glutton.transformedInto(player) == null) return;
        Glutton.setTransformed(player, null, 0L);
        STUNNED.remove(player.getUUID());
        player.refreshDisplayName();
        GluttonyNetwork.disguise(player, null);
        GluttonyNetwork.fx(player, GluttonyNetwork.FX_SOLAR_SWITCH, player.position(), 1.0F);
        Guise.resize(player);
        GluttonyNetwork.state(player);
    }

    static void tick(ServerPlayer player) {
        long now = player.level().getGameTime();
        Guise.tick(player);
        // Guise weakness is checked every 10 ticks even when Solar mode is not armed.
        if (Guise.active(player) && (now % 10L == 0)) weakness(player);
        // Erosion eases by five points every minute.
        if (now % 1200L == 0L && Glutton.erosion(player) > 0) {
            // This runs every 1200 ticks, one minute, whether or not Solar mode is armed.
            Glutton.setErosion(player, Glutton.erosion(player) - 5);
        }
        // The name comes back once the lost self's two minutes have passed.
        if (now == Glutton.selfLostUntil(player)) player.refreshDisplayName();
        long until = Glutton.solarUntil(player);
        // A stored end time of 0 means Solar mode is not armed.
        if (until == 0L) return;
        if (now >= until) {
            // Running out the window charges the full cooldown.
            end(player, true);
            return;
        }
        if (now % 10L == 0 && Glutton.transformedInto(player) != null) {
            affection(player);
            weakness(player);
        }
    }

    /** The skin's nature keeps asking — some hate water, some burn in sun. */
    private static final java.util.Set<String> HATES_WATER =
            java.util.Set.of("minecraft:enderman", "minecraft:blaze", "minecraft:snow_golem");
    private static final java.util.Set<String> BURNS_IN_SUN =
            java.util.Set.of("minecraft:zombie", "minecraft:zombie_villager", "minecraft:drowned",
                    "minecraft:skeleton", "minecraft:stray", "minecraft:phantom");

    private static void weakness(ServerPlayer player) {
        Stomach.Entry e = Stomach.of(player.server).find(Glutton.transformedInto(player));
        // A missing entry or a player's shape carries no weakness.
        if (e == null || e.player) return;
        if (HATES_WATER.contains(e.type) && player.isInWaterRainOrBubble())
            player.hurt(player.damageSources().drown(), 1.0F);
        if (BURNS_IN_SUN.contains(e.type) && player.level().isDay()
                && !player.isInWaterRainOrBubble()
                && player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                && player.level().canSeeSky(
                        net.minecraft.core.BlockPos.containing(player.getX(), player.getEyeY(),
                                player.getZ()))
                && player.getLightLevelDependentMagicValue() > 0.5F)
            player.igniteForSeconds(8);
    }

    /** Ends Solar mode early; the cooldown is scaled by the share of the window that was used. */
    static void endEarly(ServerPlayer player) {
        long now = player.level().getGameTime();
        long total = 20L * GluttonyConfig.get(GluttonyConfig.SOLAR_MODE_SECONDS, 180);
        // This must be read before end(), which sets the end time to 0. For a 180 s window with 45
        // s left: 900 / 3600 = 0.25.
        double remainder = Math.max(0.0,
                Math.min(1.0, (double) (Glutton.solarUntil(player) - now) / total));
        end(player, false);
        // The unused share is refunded, e.g. 20 × 180 × (1 − 0.25) = 2700 ticks.
        int cd = (int) Math.round(
                20.0 * GluttonyConfig.get(GluttonyConfig.SOLAR_COOLDOWN_SECONDS, 180) * (1.0 - remainder));
        // Ending with the whole window unused gives a cooldown of 0, and nothing is charged.
        if (cd > 0) Abilities.charge(player, GluttonyAuthority.SOLAR,
                cd, 2);
        player.displayClientMessage(Component.translatable("reauthgluttony.solar.ended",
                Math.round(remainder * 100)), true);
    }

    static void end(ServerPlayer player, boolean tired) {
        // With neither the window nor a shape set, a second call is a no-op and charges no second
        // cooldown.
        if (Glutton.solarUntil(player) == 0L && Glutton.transformedInto(player) == null) return;
        Glutton.setSolarUntil(player, 0L);
        Glutton.setTransformed(player, null, 0L); // the skin goes with the light
        STUNNED.remove(player.getUUID());
        player.refreshDisplayName();
        GluttonyNetwork.disguise(player, null);
        Guise.resize(player);
        // The full cooldown is 180 × 20 = 3600 ticks by default.
        if (tired) Abilities.charge(player, GluttonyAuthority.SOLAR,
                GluttonyConfig.get(GluttonyConfig.SOLAR_COOLDOWN_SECONDS, 180) * 20,
                2);
        GluttonyNetwork.state(player);
    }

    // ---- recognition ----

    /** Players who know the worn being and look at the wearer are held, once per shape. */
    private static void affection(ServerPlayer player) {
        Stomach.Entry worn = Stomach.of(player.server).find(Glutton.transformedInto(player));
        if (worn == null || worn.knownBy.isEmpty()) return;
        // The set is recreated if it was dropped while the shape is still worn.
        java.util.Set<UUID> done = STUNNED.computeIfAbsent(player.getUUID(),
                k -> new java.util.HashSet<>());
        for (ServerPlayer other : player.serverLevel().players()) {
            if (other == player || done.contains(other.getUUID())) continue;
            if (!worn.knownBy.contains(other.getUUID())) continue;
            // Viewers must be within 20 blocks.
            if (other.distanceTo(player) > 20) continue;
            if (!other.hasLineOfSight(player)) continue;
            net.minecraft.world.phys.Vec3 to = player.getEyePosition()
                    .subtract(other.getEyePosition()).normalize();
            // A dot product of 0.5 or more puts the wearer within 60 degrees of the viewer's gaze.
            if (to.dot(other.getLookAngle()) < 0.5) continue; // only what they can see
            done.add(other.getUUID());
            // Amplifier 10 all but stops movement, with particles and icon hidden.
            other.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 10, false, false, false)); // 3s
            GluttonyNetwork.held(other, 60);
            other.displayClientMessage(Component.translatable("reauthgluttony.solar.recognised",
                    worn.name), true);
        }
    }

    /** Erosion overflow: Solar ends, Erosion drops to 50 and the Glutton loses themselves for two minutes. */
    static void loseSelf(ServerPlayer player) {
        // Losing oneself charges the full cooldown like a window that ran out.
        end(player, true);
        Glutton.setErosion(player, 50);
        long now = player.level().getGameTime();
        // 2400 ticks is two minutes.
        Glutton.setSelfLostUntil(player, now + 2400L);
        // Confusion lasts 400 ticks (20 s); slowness and weakness last 1200 ticks (60 s).
        player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 400, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1200, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 1200, 1, false, false, true));
        player.displayClientMessage(Component.translatable("reauthgluttony.solar.lost"), true);
        player.refreshDisplayName();
        GluttonyNetwork.selfLost(player, 2400);
        GluttonyNetwork.state(player);
    }

    /** True for the first 30 seconds after losing oneself; Solar cannot be armed then. */
    static boolean lost(ServerPlayer player) {
        // The end is 2400 ticks after the loss, so subtracting 1800 leaves the first 600 ticks, 30
        // seconds.
        return player.level().getGameTime()
                < Glutton.selfLostUntil(player) - 1800L;
    }

    /** True for the whole two minutes after losing oneself. */
    static boolean nameless(ServerPlayer player) {
        return player.level().getGameTime() < Glutton.selfLostUntil(player);
    }

    /** Clears Erosion and the lost-self state. */
    static void cureSelf(ServerPlayer player) {
        Glutton.setErosion(player, 0);
        // With the end time at 0, both lost and nameless are false from then on.
        Glutton.setSelfLostUntil(player, 0L);
        player.refreshDisplayName();
    }

    /** Drops the player's recognition record. */
    static void forget(ServerPlayer player) {
        STUNNED.remove(player.getUUID());
    }
}
