/*
 * Once a second, a glutton at madness stage 2 or higher who is free to act rolls a small chance to
 * spill. Spill picks a random stomach entry that still has its name or memory taken and expels one
 * of those parts through the server-wide Stomach. It then stuns the player, plays the retch pose,
 * effects and sound, and pushes fresh state to the client. Sixteen ticks later it sprays particles
 * and drops a SoulCore item in front of the player's mouth.
 */
package com.alvevo.gluttony;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

/** Stage 2+ madness: the glutton may retch up part of a soul it has eaten. */
final class Bile {
    private Bile() {}

    static void tick(ServerPlayer player) {
        // Runs every 20th tick, so the roll below happens once a second of game time.
        if (player.tickCount % 20 != 0) return;
        if (!GluttonyConfig.get(GluttonyConfig.MADNESS_SPILL, true)) return;
        int stage = Madness.stageOf(AuthData.getMadness(player));
        if (stage < 2 || !free(player)) return;

        double minutes = stage >= 3
                ? GluttonyConfig.get(GluttonyConfig.SPILL_MINUTES_STAGE_3, 8)
                : GluttonyConfig.get(GluttonyConfig.SPILL_MINUTES_STAGE_2, 20);
        // The chance per roll is 1/(minutes*60), which averages one spill per configured minute
        // count. At stage 2 with the default of 20 minutes, each roll is 1 in 1200.
        if (player.getRandom().nextDouble() < (1.0 / (minutes * 60.0))) spill(player);
    }

    private static boolean free(ServerPlayer player) {
        return player.isAlive() && player.onGround() && !player.isCreative()
                && !player.isSpectator() && !Glutton.busy(player)
                && !Meal.inMeal(player) && !Possession.inside(player)
                && !Meal.retching(player);
    }

    /** Vomit one victim back up. True when something was actually expelled. */
    static boolean spill(ServerPlayer player) {
        Stomach stomach = Stomach.of(player.server);
        List<Stomach.Entry> held = new ArrayList<>();
        // Entries with neither part taken cannot be spilled. With none left, spill returns false
        // and nothing is stunned or played.
        for (Stomach.Entry e : stomach.entries()) if (e.nameTaken || e.memoryTaken) held.add(e);
        if (held.isEmpty()) return false;

        Stomach.Entry e = held.get(player.getRandom().nextInt(held.size()));
        // Only one part, name or memory, is expelled per spill.
        boolean memory = e.memoryTaken && (!e.nameTaken || player.getRandom().nextBoolean());
        stomach.out(e.victim, memory, true);

        // The glutton is left helpless while retching.
        Glutton.stun(player, 40);
        GluttonyNetwork.pose(player, "retch_hold");
        GluttonyNetwork.fxTo(player, GluttonyNetwork.FX_RETCH, 40.0F);
        player.level().playSound(null, player.blockPosition(), GluttonyMod.VOMIT_SOUND.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
        player.displayClientMessage(Component.translatable("reauthgluttony.madness.spill"), true);

        // The chosen entry and part are captured by the lambda, so the dropped core matches what
        // was expelled. A player removed during the delay gets no item.
        Later.after(16, () -> {
            if (player.isRemoved()) return;
            Vec3 look = player.getLookAngle();
            // The look vector is flattened so the spray and item travel horizontally whatever the
            // pitch.
            Vec3 flat = new Vec3(look.x, 0, look.z).normalize();
            Vec3 at = player.getEyePosition().add(flat.scale(0.45)).add(0, -0.35, 0);
            for (int n = 0; n < 14; n++) {
                // With a count of 0, sendParticles emits one particle and treats the offsets as
                // its motion. Each particle goes forward at 0.15 with some sideways jitter and
                // drifts down.
                player.serverLevel().sendParticles(GluttonyMod.VOMIT.get(), at.x, at.y, at.z, 0,
                        flat.x * 0.15 + (player.getRandom().nextDouble() - 0.5) * 0.1,
                        -0.1, flat.z * 0.15 + (player.getRandom().nextDouble() - 0.5) * 0.1, 1.0);
            }
            ItemEntity core = new ItemEntity(player.level(), at.x, at.y, at.z,
                    SoulCore.of(e, memory));
            core.setDeltaMovement(flat.x * 0.18, 0.05, flat.z * 0.18);
            // The 30-tick pickup delay keeps the core from being grabbed the instant it appears.
            core.setPickUpDelay(30);
            player.level().addFreshEntity(core);
        });
        GluttonyNetwork.state(player);
        return true;
    }
}
