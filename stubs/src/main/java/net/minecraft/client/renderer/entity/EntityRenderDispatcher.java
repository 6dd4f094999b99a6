// Stand-in for EntityRenderDispatcher (Minecraft): the renderer of each entity type and of each skin model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends net.minecraft.world.entity.player.Player>> playerRenderers = new HashMap<>();
    /** Draws non-living entities that have no renderer of their own: only their name tags. */
    private EntityRenderer<Entity> plain;

    /**
     * Builds the renderers: the registered providers, a humanoid model renderer for every other type (used for
     * living entities), and a player renderer per skin model.
     */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
        renderers.clear();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            EntityRendererProvider<?> provider = providers.get(type);
            // Minecraft has its own renderer for each built-in type and no such fallback.
            renderers.put(type, provider != null ? provider.create(context) : new Humanoid(context));
        }
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        plain = new EntityRenderer<>(context) {
            public ResourceLocation getTextureLocation(Entity entity) {
                return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
            }
        };
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return renderers;
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends net.minecraft.world.entity.player.Player>> getSkinMap() {
        return playerRenderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<?> r = playerRenderers.get(player.getSkin().model());
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get(PlayerSkin.Model.WIDE));
        }
        EntityRenderer<?> r = renderers.get(entity.getType());
        // The plain renderer for non-living types that have no provider exists only in this stub.
        if (r instanceof Humanoid && !(entity instanceof LivingEntity)) return plain;
        return (EntityRenderer<? super T>) r;
    }

    /** Draws the entity at the given offset from the camera. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partial, PoseStack pose,
                                          MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        pose.pushPose();
        // Only the translation and the renderer run; Minecraft also adds the renderer's offset and
        // draws the shadow, fire and debug hitboxes here.
        pose.translate(x, y, z);
        renderer.render(entity, yaw, partial, pose, buffers, light);
        pose.popPose();
    }

    /** The renderer of living types that register none: a humanoid model in the type's texture. */
    static final class Humanoid extends LivingEntityRenderer<LivingEntity, PlayerModel<LivingEntity>> {
        Humanoid(EntityRendererProvider.Context context) {
            super(context, new PlayerModel<>(PlayerModel.createRoot(false), false), 0.5F);
        }

        @Override
        public ResourceLocation getTextureLocation(LivingEntity entity) {
            ResourceLocation type = EntityType.getKey(entity.getType());
            return type.withPath("textures/entity/" + type.getPath() + ".png");
        }
    }
}
