package com.alvevo.gluttony.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.gluttony.GluttonyConfig;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side disguises. Each disguised entity gets a stand-in LivingEntity that is kept in sync with
 * it every tick and rendered through vanilla's renderer in its place.
 */
final class Disguise {
    private static final class Look {
        /** The stand-in: a Worn for player disguises, otherwise a freshly created entity of the disguise type. */
        LivingEntity copy;
    }

    /** Keyed by the real entity's id. */
    private static final Map<Integer, Look> LOOKS = new HashMap<>();

    private Disguise() {
    }

    /**
     * Runs the change at once unless the message asks for a blink, the target is loaded, there is
     * a local player and the target is within range. Otherwise the change is handed to Blink, in
     * the style picked by the SOLAR_BLINK setting.
     */
    static void accept(GluttonyNetwork.DisguiseMsg m) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Runnable apply = () -> apply(m);
        Entity g = mc.level.getEntity(m.entity());
        if (!m.blink() || g == null || mc.player == null || !near(mc.player, g))
            apply.run();
        else if (GluttonyConfig.get(GluttonyConfig.SOLAR_BLINK, false)) Blink.start(apply);
        else Blink.black(apply);
    }

    /**
     * The viewer always counts as near itself, whatever its distance.
     */
    private static boolean near(LivingEntity viewer, Entity target) {
        return viewer == target || viewer.distanceTo(target) <= 32;
    }

    private static void apply(GluttonyNetwork.DisguiseMsg m) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        Entity body = level.getEntity(m.entity());
        // An empty type without the player flag means the disguise is removed. The refresh lets
        // the body's own hitbox return.
        if (m.type().isEmpty() && !m.player()) {
            LOOKS.remove(m.entity());
            if (body != null) body.refreshDimensions();
            return;
        }
        LivingEntity copy = figure(level, m.player(), m.type(), m.uuid(), m.name(), m.skin(), m.signature());
        // A type that does not resolve to a living entity leaves any earlier disguise for this
        // entity in place.
        if (copy == null) return;
        Look look = new Look();
        look.copy = copy;
        LOOKS.put(m.entity(), look);
        // The body's hitbox follows the stand-in's (see size).
        if (body != null) body.refreshDimensions();
    }

    /** The stand-in for a disguise. Players wear the given skin; other types are created from the registry. */
    static LivingEntity figure(ClientLevel level, boolean player, String typeId, UUID uuid, String name,
                               String skin, String signature) {
        if (player) {
            GameProfile profile = new GameProfile(uuid, name);
            // The textures property is only added for a non-empty skin, and an empty signature is
            // passed as null.
            if (!skin.isEmpty())
                profile.getProperties().put("textures", new Property("textures", skin, signature.isEmpty() ? null : signature));
            Worn worn = new Worn(level, profile);
            // The skin loads asynchronously. Until the callback fills in skin and model, Worn
            // shows the default skin for its UUID.
            Minecraft.getInstance().getSkinManager().getOrLoad(profile).thenAccept(loaded -> {
                worn.skin = loaded.texture();
                worn.model = loaded.model() == PlayerSkin.Model.SLIM ? "slim" : "default";
            });
            return worn;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(typeId)).orElse(null);
        Entity made = type == null ? null : type.create(level);
        // Non-living types give null, so apply leaves things unchanged.
        return made instanceof LivingEntity living ? living : null;
    }

    /** The hitbox a disguised body should have, or null to keep its own (no disguise, or a player disguise). */
    static EntityDimensions size(Entity e) {
        Look look = LOOKS.get(e.getId());
        return look == null || look.copy instanceof Worn ? null : look.copy.getType().getDimensions();
    }

    /** Whether the entity currently has a stand-in. */
    static boolean disguised(Entity e) {
        return LOOKS.containsKey(e.getId());
    }

    /** Drops stand-ins whose body is gone and copies position, rotation, pose and animation onto the rest. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            LOOKS.clear();
            return;
        }
        LOOKS.entrySet().removeIf(e -> mc.level.getEntity(e.getKey()) == null);
        for (Map.Entry<Integer, Look> e : LOOKS.entrySet()) {
            Entity body = mc.level.getEntity(e.getKey());
            if (!(body instanceof LivingEntity b)) continue;
            LivingEntity c = e.getValue().copy;
            // Interpolation history too, so the copy renders where the body does.
            c.xo = b.xo; c.yo = b.yo; c.zo = b.zo;
            c.setPos(b.getX(), b.getY(), b.getZ());
            c.xOld = b.xOld; c.yOld = b.yOld; c.zOld = b.zOld;
            c.yRotO = b.yRotO; c.setYRot(b.getYRot());
            c.xRotO = b.xRotO; c.setXRot(b.getXRot());
            c.yBodyRotO = b.yBodyRotO; c.yBodyRot = b.yBodyRot;
            c.yHeadRotO = b.yHeadRotO; c.yHeadRot = b.yHeadRot;
            c.setOnGround(b.onGround());
            c.setShiftKeyDown(b.isShiftKeyDown());
            c.setPose(b.getPose());

            // Arm swing and age follow the body.
            c.swinging = b.swinging;
            c.swingTime = b.swingTime;
            c.attackAnim = b.attackAnim;
            c.oAttackAnim = b.oAttackAnim;
            // Copying tickCount keeps age-driven animations in step with the body.
            c.tickCount = b.tickCount;

            ItemStack held = b.getMainHandItem();
            if (c instanceof EnderMan em) {
                // An enderman copy carries the block form of the held item, if any.
                BlockState carried = held.getItem() instanceof BlockItem bi ? bi.getBlock().defaultBlockState() : null;
                // Compared by reference: defaultBlockState returns the block's shared state, so
                // setCarriedBlock is only called when the carried block actually changes.
                if (em.getCarriedBlock() != carried) em.setCarriedBlock(carried);
            } else if (!(c instanceof Worn) && !ItemStack.matches(c.getMainHandItem(), held)) {
                // Other non-player copies hold the body's main-hand item.
                c.setItemSlot(EquipmentSlot.MAINHAND, held.copy());
            }

            // Horizontal distance moved since the last tick, scaled by 4 and capped at 1. For
            // example, 0.1 blocks gives 0.4, and 0.25 blocks or more gives full speed.
            float moved = (float) Mth.length(b.getX() - b.xo, 0, b.getZ() - b.zo);
            c.walkAnimation.update(Math.min(moved * 4, 1), 0.4F);
        }
    }

    /** Draw the stand-in where the body is. Returns true if this render was ours. */
    static boolean render(AbstractClientPlayer body, float partial, PoseStack pose,
                          MultiBufferSource buffers, int light) {
        Look look = LOOKS.get(body.getId());
        // Returning false leaves the caller to draw the body normally.
        if (look == null) return false;
        LivingEntity c = look.copy;
        EntityRenderer renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(c);
        float yaw = Mth.lerp(partial, c.yRotO, c.getYRot());
        renderer.render(c, yaw, partial, pose, buffers, light);
        return true;
    }

    /** A RemotePlayer showing the skin loaded for its profile (the default skin until it arrives),
     *  with every model part shown. */
    static class Worn extends RemotePlayer {
        ResourceLocation skin;
        String model = "default";

        Worn(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }

        @Override
        public PlayerSkin getSkin() {
            if (skin == null) return DefaultPlayerSkin.get(getUUID());
            // Only the string "slim" selects the slim model; anything else draws wide.
            return new PlayerSkin(skin, null, null, null,
                    "slim".equals(model) ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE, false);
        }

        @Override
        public boolean isModelPartShown(PlayerModelPart part) {
            // All parts are shown, whatever the player's model-part settings.
            return true;
        }
    }

    /** Forgets every stand-in. */
    static void clear() {
        LOOKS.clear();
    }
}
