/*
 * Replaces vanilla hunger for gluttons with a fame value kept by Glutton. Each tick, a glutton has
 * vanilla food pinned high so it never runs out. Fame drops by one every configured drain
 * interval, and the current fame band decides healing, growling, starvation damage or added
 * madness. Being sated adds a flat attack bonus. Fame is sent to the client when it changes and
 * every 100 ticks. When a player stops being a glutton, food is restored once, the bonus is
 * removed and -1 is sent in place of fame.
 */
package com.alvevo.gluttony;

import com.alvevo.authcore.AuthData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;

/** Fame is hunger. It drains, it's how long you can go between meals. */
public final class Fame {
    /**
     * Bands: 80 and up is sated, 40–79 fed, 15–39 hungry, 1–14 starving, and 0 or below starving
     * harder.
     */
    public static final int SATED = 80;
    public static final int FED = 40;
    public static final int HUNGRY = 15;

    private static final UUID SATED_BONUS = UUID.fromString("9d3d1a40-7f21-4f4c-9a1e-5b7c0a3e9d11");
    /**
     * Used as a membership set; the value is always true.
     */
    private static final Map<UUID, Boolean> PINNED = new HashMap<>(); // glutton = hunger pinned off
    private static final Map<UUID, Integer> LAST_SENT = new HashMap<>();

    private Fame() {}

    static void tick(ServerPlayer player) {
        boolean glutton = GluttonyAuthority.isGluttony(player);
        if (!glutton) {
            // remove returns non-null only on the first tick after gluttony ends, so the reset
            // runs once.
            if (PINNED.remove(player.getUUID()) != null) {
                player.getFoodData().setFoodLevel(20);
                player.getFoodData().setSaturation(5.0F);
                bonus(player, false);
                GluttonyNetwork.fame(player, -1);
                LAST_SENT.remove(player.getUUID());
            } else if (player.level().getGameTime() % 100L == 0L) {
                GluttonyNetwork.fame(player, -1);
            }
            return;
        }

        // Vanilla hunger is pinned so it never depletes.
        PINNED.put(player.getUUID(), true);
        FoodData food = player.getFoodData();
        // The level is 20 while saturation remains and 17 once it is used up.
        food.setFoodLevel(food.getSaturationLevel() > 0 ? 20 : 17);

        long time = player.level().getGameTime();
        int fame = Glutton.fame(player);
        // Creative and spectator are exempt from the drain and hunger damage.
        boolean playing = !player.isCreative() && !player.isSpectator();

        // The drain.
        if (playing && time % GluttonyConfig.get(GluttonyConfig.FAME_DRAIN_TICKS, 1200) == 0L && fame > 0) {
            fame -= 1;
            Glutton.setFame(player, fame);
        }

        // Sated regenerates. Starving hurts. Between is merely hungry.
        if (fame >= SATED) {
            // Sated heals 1 every 80 ticks, fed heals 1 every 200. Neither check excludes creative
            // or spectator.
            if (time % 80L == 0L) player.heal(1.0F);
        } else if (fame >= FED) {
            if (time % 200L == 0L) player.heal(1.0F);
        } else if (fame >= HUNGRY) {
            if (playing && time % 900L == 0L) {
                player.level().playSound(null, player.blockPosition(), GluttonyMod.GROWL.get(),
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.6F, 0.9F);
            }
        } else if (playing && fame > 0) {
            // At 1–14 fame, a playing glutton takes 1 starvation damage every 200 ticks and gains
            // 1 madness every 1200.
            if (time % 200L == 0L) player.hurt(player.damageSources().starve(), 1.0F);
            // Famine eats at your mind too.
            if (time % 1200L == 0L) AuthData.addMadness(player, 1);
        } else if (playing && time % 100L == 0L) {
            // At 0 or below, damage rises to 2 every 100 ticks.
            player.hurt(player.damageSources().starve(), 2.0F);
        }

        // Called every tick; the modifier only changes when crossing the SATED line.
        bonus(player, fame >= SATED);
        Integer last = LAST_SENT.get(player.getUUID());
        // Sends on any change, and every 100 ticks as a refresh even when unchanged.
        if (last == null || last != fame || time % 100L == 0L) {
            LAST_SENT.put(player.getUUID(), fame);
            GluttonyNetwork.fame(player, fame);
        }
    }

    /** Adds fame; a positive amount also fills vanilla hunger and saturation. */
    static void feed(ServerPlayer player, int amount) {
        // A negative amount lowers fame without touching vanilla food; no bound is applied here.
        Glutton.setFame(player, Glutton.fame(player) + amount);
        if (amount > 0) {
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(20.0F);
        }
    }

    /** Whether fame is at or above SATED. */
    static boolean sated(ServerPlayer player) {
        return Glutton.fame(player) >= SATED;
    }

    private static void bonus(ServerPlayer player, boolean on) {
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack == null) return;
        // Checking for the modifier first stops it being added twice or removed when absent.
        boolean has = attack.getModifier(Buffs.rl(SATED_BONUS)) != null;
        if (on && !has) {
            attack.addTransientModifier(new AttributeModifier(Buffs.rl(SATED_BONUS),
                    2.0, AttributeModifier.Operation.ADD_VALUE));
        } else if (!on && has) {
            attack.removeModifier(Buffs.rl(SATED_BONUS));
        }
    }

    static void forget(ServerPlayer player) {
        // Clearing the last sent value makes the next glutton tick resend fame. PINNED is left as
        // it is.
        LAST_SENT.remove(player.getUUID());
    }
}
