/*
 * Draws jointed copies of a player's arms and legs while a pose plays. started() records an
 * entity's pose and start tick. bends() interpolates that pose's per-limb angles from a JSON
 * table, which is loaded once on first use, and drops the entry when the frames run out. onPre
 * hides the vanilla limbs, and Layer.render then draws the baked copies on the vanilla limb pose
 * with their lower segments turned. Both passes use the same armsFree and legsFree checks, so the
 * limbs that get hidden are the ones that get redrawn.
 */
package com.alvevo.gluttony.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.authcore.client.AnimationPass;
import com.alvevo.authcore.client.FiguraCompat;
import com.alvevo.gluttony.GluttonyMod;

import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Two-segment arms and legs for Gluttony poses. Per-tick joint angles are read from a table;
 * while a pose plays, the vanilla limbs are hidden and these jointed copies are drawn in their
 * place, mounted on the vanilla limb's pose.
 */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class Joints {
    private static final ResourceLocation FILE = GluttonyMod.id("gluttony_joints.json");
    /**
     * Maps a pose name to frames[tick][12], with fold, yaw and roll for each of four limbs. Render
     * reads indices 0-2 for the right arm, 3-5 for the left arm, 6-8 for the right leg and 9-11
     * for the left leg. It stays null until table() first runs.
     */
    private static Map<String, float[][]> table;

    private record Playing(String pose, int start) {}
    /**
     * Keyed by entity id, so each entity plays at most one pose. start is the ClientState.clock
     * tick at which it began.
     */
    private static final Map<Integer, Playing> PLAYING = new HashMap<>();

    private Joints() {}

    /**
     * An empty or unknown pose clears the entity's entry; a known one replaces any pose already
     * playing. This call can also trigger the table's first load.
     */
    static void started(int entityId, String pose) {
        if (pose.isEmpty() || !table().containsKey(pose)) {
            PLAYING.remove(entityId);
        } else {
            PLAYING.put(entityId, new Playing(pose, ClientState.clock));
        }
    }

    private static Map<String, float[][]> table() {
        if (table != null) {
            return table;
        }
        // The map is assigned before reading, so a missing file or a failed parse leaves whatever
        // poses were read and is never retried.
        table = new HashMap<>();
        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(FILE);
            if (res.isEmpty()) {
                return table;
            }
            try (InputStreamReader reader = new InputStreamReader(res.get().open())) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                for (String pose : root.keySet()) {
                    JsonArray ticks = root.getAsJsonArray(pose);
                    // New float arrays start at zero, so flat rows leave yaw and roll at 0. For
                    // example, the row [90, 0, 45, 0] becomes {90,0,0, 0,0,0, 45,0,0, 0,0,0}.
                    float[][] frames = new float[ticks.size()][12];
                    for (int i = 0; i < ticks.size(); i++) {
                        JsonArray row = ticks.get(i).getAsJsonArray();
                        // A row of 4 holds only the fold per limb; a full row holds fold, yaw, roll.
                        boolean flat = row.size() == 4;
                        for (int a = 0; a < 4; a++) {
                            frames[i][a * 3] = row.get(flat ? a : a * 3).getAsFloat();
                            if (!flat) {
                                frames[i][a * 3 + 1] = row.get(a * 3 + 1).getAsFloat();
                                frames[i][a * 3 + 2] = row.get(a * 3 + 2).getAsFloat();
                            }
                        }
                    }
                    table.put(pose, frames);
                }
            }
        } catch (Exception e) {
            GluttonyMod.LOGGER.warn("[Gluttony] joints table not read: {}", e.toString());
        }
        return table;
    }

    /** Fold, yaw and roll per limb in radians for the current frame, or null when nothing is playing. */
    private static float[] bends(AbstractClientPlayer player, float partial) {
        Playing playing = PLAYING.get(player.getId());
        if (playing == null) {
            return null;
        }
        float[][] frames = table().get(playing.pose);
        if (frames == null) {
            return null;
        }
        // Elapsed time is in ticks, including the partial tick. With start 100, clock 102 and
        // partial 0.5 it is 2.5, so it blends frames 2 and 3 at t = 0.5.
        float elapsed = ClientState.clock - playing.start + partial;
        // Once elapsed reaches the frame count, the entry is removed and the pose ends by itself.
        // With 10 frames, elapsed 9.4 clamps high to 9 and holds the last frame, and elapsed 10
        // ends the pose.
        if (elapsed >= frames.length) {
            PLAYING.remove(player.getId());
            return null;
        }
        // Clamps low to 0 if elapsed falls below zero.
        int low = Math.max(0, (int) elapsed);
        int high = Math.min(frames.length - 1, low + 1);
        float t = elapsed - low;
        float[] out = new float[12];
        for (int i = 0; i < 12; i++) {
            // The table stores degrees; the model parts take radians.
            out[i] = Mth.lerp(t, frames[low][i], frames[high][i]) * Mth.DEG_TO_RAD;
        }
        return out;
    }

    /**
     * Holds the upper and lower segment of each limb, plus a W outer-layer copy of both.
     */
    record Limbs(ModelPart rArm, ModelPart rFore, ModelPart lArm, ModelPart lFore,
                 ModelPart rArmW, ModelPart rForeW, ModelPart lArmW, ModelPart lForeW,
                 ModelPart rLeg, ModelPart rShin, ModelPart lLeg, ModelPart lShin,
                 ModelPart rLegW, ModelPart rShinW, ModelPart lLegW, ModelPart lShinW) {}

    /**
     * One set for each arm width, baked on first use. These parts are shared by every player of
     * that model type.
     */
    private static Limbs classic;
    private static Limbs slim;

    private static Limbs limbs(boolean slimModel) {
        if (slimModel) {
            return slim != null ? slim : (slim = bake(true));
        }
        return classic != null ? classic : (classic = bake(false));
    }

    /** Skin parts and their outer layer (W), at the vanilla player skin UVs. */
    private static Limbs bake(boolean slimArms) {
        // These UVs follow the vanilla 64x64 skin layout. The 0.25 grow inflates the outer-layer
        // copies so they sit over the base limb.
        ModelPart rArm = arm(40, 16, true, slimArms, 0f);
        ModelPart lArm = arm(32, 48, false, slimArms, 0f);
        ModelPart rArmW = arm(40, 32, true, slimArms, 0.25f);
        ModelPart lArmW = arm(48, 48, false, slimArms, 0.25f);
        ModelPart rLeg = leg(0, 16, true, 0f);
        ModelPart lLeg = leg(16, 48, false, 0f);
        ModelPart rLegW = leg(0, 32, true, 0.25f);
        ModelPart lLegW = leg(0, 48, false, 0.25f);
        return new Limbs(rArm, rArm.getChild("fore"), lArm, lArm.getChild("fore"),
                rArmW, rArmW.getChild("fore"), lArmW, lArmW.getChild("fore"),
                rLeg, rLeg.getChild("fore"), lLeg, lLeg.getChild("fore"),
                rLegW, rLegW.getChild("fore"), lLegW, lLegW.getChild("fore"));
    }

    /**
     * An upper segment with a child lower segment named "fore". The lower segment's side box
     * has no top face; a zero-height box supplies its end.
     */
    private static ModelPart arm(int u, int v, boolean outerRight, boolean slim, float grow) {
        // Right arms span x -3..1 (slim -2..1) and left arms -1..3 (slim -1..2), so the box
        // extends away from the body.
        float width = slim ? 3f : 4f;
        float x = outerRight ? (slim ? -2f : -3f) : -1f;
        Set<Direction> drawn = EnumSet.of(Direction.NORTH, Direction.SOUTH,
                Direction.EAST, Direction.WEST, Direction.DOWN);
        ModelPart fore = new ModelPart(List.of(
            box(u, v + 6, x, 0, -2, width, 6, 4, grow, drawn),
            box(u, v, x, 6, -2, width, 0, 4, grow,
                EnumSet.of(Direction.UP))),
            Map.of());
        // The upper box spans y -2..5 and the lower one spans 4..10 in the upper's space. Together
        // they cover -2..10, the vanilla arm's 12 units, with a one-unit overlap at the elbow.
        fore.y = 4f;
        ModelPart top = new ModelPart(List.of(
            box(u, v, x, -2, -2, width, 7, 4, grow, EnumSet.allOf(Direction.class))),
            Map.of("fore", fore));
        // These are the vanilla arm pivots. piece() overwrites them from the vanilla limb on every
        // render.
        top.x = outerRight ? -5f : 5f;
        top.y = slim ? 2.5f : 2f;
        return top;
    }

    private static ModelPart leg(int u, int v, boolean outerRight, float grow) {
        Set<Direction> drawn = EnumSet.of(Direction.NORTH, Direction.SOUTH,
                Direction.EAST, Direction.WEST, Direction.DOWN);
        ModelPart shin = new ModelPart(List.of(
            box(u, v + 6, -2, 0, -2, 4, 6, 4, grow, drawn),
            box(u, v, -2, 6, -2, 4, 0, 4, grow, EnumSet.of(Direction.UP))),
            Map.of());
        // The upper box spans 0..7 and the shin 6..12, covering the vanilla leg's 12 units with a
        // one-unit overlap at the knee.
        shin.y = 6f;
        Set<Direction> allFaces = EnumSet.allOf(Direction.class);
        ModelPart top = new ModelPart(List.of(box(u, v, -2, 0, -2, 4, 7, 4, grow, allFaces)),
            Map.of("fore", shin));
        // These are the vanilla leg pivots, overwritten in piece() like the arms.
        top.x = outerRight ? -1.9f : 1.9f;
        top.y = 12f;
        return top;
    }

    /**
     * Builds an unmirrored box on a 64x64 texture, grown equally on all three axes.
     */
    private static ModelPart.Cube box(int u, int v, float x, float y, float z, float w, float h, float d,
                                      float grow, Set<Direction> drawn) {
        // Only the given faces are built.
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, false, 64f, 64f, drawn);
    }

    /** Arms are replaced only when bare and both hands are empty. */
    static boolean armsFree(AbstractClientPlayer player) {
        // Arms are swapped only with no chest armour and nothing in either hand.
        return !FiguraCompat.hidesArms(player) && player.getItemBySlot(EquipmentSlot.CHEST).isEmpty()
            && player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty();
    }

    /** Legs are replaced only without leg or foot armour. */
    static boolean legsFree(AbstractClientPlayer player) {
        return !FiguraCompat.hidesLegs(player) && player.getItemBySlot(EquipmentSlot.LEGS).isEmpty()
            && player.getItemBySlot(EquipmentSlot.FEET).isEmpty();
    }

    /**
     * Runs after the other handlers and sees cancelled events, but returns on them, so a cancelled
     * render leaves the vanilla limbs alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST,
        receiveCanceled = true)
    public static void onPre(RenderLivingEvent.Pre<?, ?> event) {
        if (event.isCanceled() || !(event.getEntity() instanceof AbstractClientPlayer player)
                || !(event.getRenderer().getModel() instanceof PlayerModel<?> model)) {
            return;
        }
        // Nothing to replace for an invisible player, in first person or when no pose is playing.
        if (player.isInvisible() || AnimationPass.firstPerson() || bends(player, event.getPartialTick()) == null) {
            return;
        }
        // Only free limbs lose their vanilla part and outer layer, so a limb that is not replaced
        // keeps its normal drawing.
        if (armsFree(player)) {
            model.rightArm.visible = false;
            model.rightSleeve.visible = false;
            model.leftArm.visible = false;
            model.leftSleeve.visible = false;
        }
        if (legsFree(player)) {
            model.rightLeg.visible = false;
            model.rightPants.visible = false;
            model.leftLeg.visible = false;
            model.leftPants.visible = false;
        }
    }

    public static class Layer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        public Layer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                           float limbSwing, float limbSwingAmount, float partial, float ticks, float yaw, float pitch) {
            if (player.isInvisible() || AnimationPass.firstPerson()) {
                return;
            }
            float[] bend = bends(player, partial);
            if (bend == null) {
                return;
            }
            PlayerModel<AbstractClientPlayer> base = getParentModel();
            // Slim skins use the slim bake, whose arms are 3 wide.
            Limbs limbs = limbs(player.getSkin().model() == PlayerSkin.Model.SLIM);
            ResourceLocation skin = player.getSkin().texture();
            // Each copy is mounted on the pose of the vanilla limb it replaces.
            if (armsFree(player)) {
                // Arm folds are negated and leg folds are not, so the same table sign turns arms
                // and legs in opposite xRot directions.
                piece(pose, buffers, light, player, skin, limbs.rArm(), limbs.rFore(), limbs.rArmW(), limbs.rForeW(),
                    base.rightArm, -bend[0], bend[1], bend[2], PlayerModelPart.RIGHT_SLEEVE);
                piece(pose, buffers, light, player, skin, limbs.lArm(), limbs.lFore(), limbs.lArmW(), limbs.lForeW(),
                    base.leftArm, -bend[3], bend[4], bend[5], PlayerModelPart.LEFT_SLEEVE);
            }
            if (legsFree(player)) {
                piece(pose, buffers, light, player, skin, limbs.rLeg(), limbs.rShin(), limbs.rLegW(), limbs.rShinW(),
                    base.rightLeg, bend[6], bend[7], bend[8], PlayerModelPart.RIGHT_PANTS_LEG);
                piece(pose, buffers, light, player, skin, limbs.lLeg(), limbs.lShin(), limbs.lLegW(), limbs.lShinW(),
                    base.leftLeg, bend[9], bend[10], bend[11], PlayerModelPart.LEFT_PANTS_LEG);
            }
        }

        private static void piece(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                                  ResourceLocation skin, ModelPart top, ModelPart fore, ModelPart topW, ModelPart foreW,
                                  ModelPart vanilla, float bend, float yaw, float roll, PlayerModelPart layer) {
            // Mount both layers on the vanilla limb's pose, then turn their lower segments alike.
            for (ModelPart mine : new ModelPart[] {top, topW}) {
                // The parts are shared across players, so position and rotation are copied from
                // the vanilla limb before every draw.
                mine.x = vanilla.x;
                mine.y = vanilla.y;
                mine.z = vanilla.z;
                mine.xRot = vanilla.xRot;
                mine.yRot = vanilla.yRot;
                mine.zRot = vanilla.zRot;
            }
            // Both lower segments get the same turn, so the outer layer follows the base limb.
            foreW.xRot = bend;
            fore.xRot = bend;
            foreW.yRot = yaw;  fore.yRot = yaw;
            foreW.zRot = roll; fore.zRot = roll;
            // Rendering the top part also renders its lower child. The translucent outer layer is
            // drawn only when the player shows that skin part.
            top.render(pose, buffers.getBuffer(RenderType.entitySolid(skin)), light, OverlayTexture.NO_OVERLAY);
            if (player.isModelPartShown(layer)) {
                topW.render(pose, buffers.getBuffer(RenderType.entityTranslucent(skin)), light, OverlayTexture.NO_OVERLAY);
            }
        }
    }
}
