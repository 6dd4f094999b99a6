package com.alvevo.gluttony;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Someone she ate appearing near her once her madness reaches a stage.
 * Higher stages make it more frequent.
 */
final class Haunt {

    private Haunt() {}

    static void tick(ServerPlayer player) {
        // Runs once a second, every 20 ticks.
        if (player.tickCount % 20 != 0) return;
        if (!GluttonyConfig.get(GluttonyConfig.HAUNT, true)) return;
        int stage = Madness.stageOf(AuthData.getMadness(player));
        if (stage < 1 || player.isSpectator() || Meal.inMeal(player) || Possession.inside(player)) return;

        // Stage 3 and above all use the stage 3 setting.
        double minutes = switch (stage) {
            case 1 -> GluttonyConfig.get(GluttonyConfig.HAUNT_MINUTES_STAGE_1, 6).intValue();
            case 2 -> GluttonyConfig.get(GluttonyConfig.HAUNT_MINUTES_STAGE_2, 3).intValue();
            default -> GluttonyConfig.get(GluttonyConfig.HAUNT_MINUTES_STAGE_3, 2).intValue();
        };
        // Rolled once a second: on average one appearance per configured number of minutes.
        if (player.getRandom().nextDouble() < 1.0D / (minutes * 60.0D)) appear(player);
    }

    /** Someone you ate, standing nearby. Returns false if the stomach is empty or no spot was found. */
    static boolean appear(ServerPlayer player) {
        List<Stomach.Entry> faces = new ArrayList<>();
        // Eaten players first; anyone else if there are none.
        for (Stomach.Entry entry : Stomach.of(player.server).entries()) {
            if (entry.player) faces.add(entry);
        }
        if (faces.isEmpty()) faces.addAll(Stomach.of(player.server).entries());
        if (faces.isEmpty()) return false;

        // One face is chosen up front; the twelve attempts only re-roll the spot.
        Stomach.Entry chosen = faces.get(player.getRandom().nextInt(faces.size()));
        for (int attempt = 0; attempt < 12; attempt++) {
            // Off to one side, 40 to 79 degrees from where she faces, 8 to 16 blocks away.
            float lean = (player.getRandom().nextBoolean() ? 1 : -1) * (40 + player.getRandom().nextInt(40));
            // Pitch 0 keeps the direction level.
            Vec3 direction = Vec3.directionFromRotation(0, player.getYRot() + lean);
            Vec3 spot = player.position().add(direction.scale(8 + player.getRandom().nextInt(9)));
            BlockPos ground = standing(player, net.minecraft.core.BlockPos.containing(spot));
            if (ground == null) continue;
            GluttonyNetwork.haunt(player, chosen, Vec3.atBottomCenterOf(ground));
            return true;
        }
        return false;
    }

    /** A two-block-tall open spot on solid ground near {@code around}, or {@code null} if there is none. */
    private static net.minecraft.core.BlockPos standing(ServerPlayer player, net.minecraft.core.BlockPos around) {
        Level level = player.level();
        // Searches from 4 above to 6 below, highest first, so a spot above wins over one below.
        for (int dy = 4; dy >= -6; dy--) {
            net.minecraft.core.BlockPos feet = around.above(dy);
            // Needs a full opaque block underneath and air at feet and head height.
            if (level.getBlockState(feet.below()).isSolidRender(level, feet.below())
                && level.getBlockState(feet).isAir() && level.getBlockState(feet.above()).isAir()) {
                return feet;
            }
        }
        return null;
    }
}
