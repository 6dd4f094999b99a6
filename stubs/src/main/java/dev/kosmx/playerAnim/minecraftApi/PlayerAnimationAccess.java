// Stand-in for PlayerAnimationAccess (PlayerAnimator): each player's animation layers, made on first access.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        // Layers are made on the first call, so factories registered later never reach this
        // player, unlike PlayerAnimator, which makes them when the player is created.
        return DATA.computeIfAbsent(player, p -> {
            Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();
            for (var entry : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries()) {
                layers.put(entry.id(), entry.factory().apply(p));
            }
            return new PlayerAssociatedAnimationData(layers);
        });
    }

    /** A player's layers by id. */
    public static final class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> layers;

        PlayerAssociatedAnimationData(Map<ResourceLocation, IAnimation> layers) {
            this.layers = layers;
        }

        public IAnimation get(ResourceLocation id) {
            return layers.get(id);
        }
    }
}
