package com.alvevo.gluttony.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.gluttony.RemBody;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;

/** Draws Rem's body lying flat, as a player model in the skin the body carries.
 *     The stand-in model never shows a name tag. */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class RemBodyRenderer extends EntityRenderer<RemBody> {

    /** A client-only stand-in wearing the body's skin — it only ever renders. */
    static final class Shell extends Disguise.Worn {
        Shell(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }
    }

    /** Cached per body, keyed by its entity id. */
    private static final Map<Integer, Shell> SHELLS = new HashMap<>();

    public RemBodyRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Shadow radius in blocks.
        shadowRadius = 0.4F;
    }

    private static Shell shell(RemBody body) {
        // Built on the first draw of each body. The skin loads later without blocking the draw.
        return SHELLS.computeIfAbsent(body.getId(), k -> {
            Minecraft mc = Minecraft.getInstance();
            GameProfile profile = new GameProfile(body.owner(), "");
            if (!body.skin().isEmpty()) {
                profile.getProperties().put("textures", new Property("textures",
                        body.skin(), body.signature().isEmpty() ? null : body.signature()));
            }
            Shell shell = new Shell(mc.level, profile);
            // The skin is filled in once it has loaded.
            mc.getSkinManager().getOrLoad(profile).thenAccept(loaded -> {
                shell.skin = loaded.texture();
                shell.model = loaded.model() == PlayerSkin.Model.SLIM ? "slim" : "default";
            });
            return shell;
        });
    }

    @Override
    public void render(RemBody body, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Shell shell = shell(body);
        // The shell stands upright at the body, with no rotation of its own.
        shell.setPos(body.getX(), body.getY(), body.getZ());
        shell.yBodyRotO = 0f;
        shell.yBodyRot = 0f;
        shell.yHeadRotO = 0f;
        shell.yHeadRot = 0f;
        shell.setXRot(0f);
        shell.xRotO = 0f;
        pose.pushPose();
        // Turn it to the body's facing, then tip it over to lie flat.
        pose.mulPose(Axis.YP.rotationDegrees(-body.getYRot()));
        pose.translate(0, 0.25, 0);
        pose.mulPose(Axis.XP.rotationDegrees(-90f));
        try {
            // A yaw of 0 is passed because the pose already holds the body's facing.
            mc.getEntityRenderDispatcher().getRenderer(shell)
                    .render(shell, 0f, partial, pose, buffers, light);
        } catch (RuntimeException ignored) {
            // a failed draw skips the body for this frame
        }
        pose.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(RemBody body) {
        return InventoryMenu.BLOCK_ATLAS; // unused: the shell draws its own texture
    }

    static void clear() {
        SHELLS.clear();
    }

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        if (event.getEntity() instanceof Shell) {
            // The shell is a player model and would otherwise show a name tag.
            event.setCanRender(TriState.FALSE);
        }
    }
}
