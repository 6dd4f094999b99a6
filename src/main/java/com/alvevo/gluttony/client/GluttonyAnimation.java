/*
 * Plays player animations through the playerAnimator library on a layer that each player owns.
 * register() installs a factory so every player gets an empty ModifierLayer under LAYER. play()
 * finds the player by entity id on the client level, resolves the animation name to a registered
 * animation, and swaps it into that layer with a fade. A null or empty name fades the layer back
 * to nothing.
 */
package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyMod;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IActualAnimation;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

public final class GluttonyAnimation {

    private static final ResourceLocation LAYER = GluttonyMod.id("gluttony_layer");
    /**
     * Priority of this layer among the other animation layers; it is passed straight to the
     * factory.
     */
    private static final int PRIORITY = 1250;

    private GluttonyAnimation() {}

    /** Registered from {@link GluttonyClient}'s client setup; every player gets its own layer. */
    static void register() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY, player -> new ModifierLayer<>());
    }

    /** Blows get a quicker fade-in than other animations. */
    private static boolean blow(String slot) {
        // Palm and strike match by prefix and the rest match exactly, and any namespaced id counts
        // as a blow. So "strike_low" and "other:spin" get a fade of 3, while "idle" gets 5.
        return slot.startsWith("palm") || slot.startsWith("strike") || slot.equals("flurry")
                || slot.equals("bite") || slot.equals("stagger") || slot.equals("pounce")
                || slot.equals("lunar_cast") || slot.contains(":");
    }

    /** Names are our own animations, a namespaced animation id, or empty to stop. */
    static void play(int entityId, String animation) {
        // Joints is told before any check, so it hears of the request even when there is no level,
        // no player or no layer.
        Joints.started(entityId, animation);
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return;
        Entity found = client.level.getEntity(entityId);
        if (!(found instanceof AbstractClientPlayer player)) return;
        // Returns when the player has no ModifierLayer under LAYER, for example before register()
        // has run.
        if (!(PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER) instanceof ModifierLayer<?> modifier)) return;
        // the layer registered in register() holds any animation
        @SuppressWarnings("unchecked")
        ModifierLayer<IAnimation> layer = (ModifierLayer<IAnimation>) modifier;

        if (animation == null || animation.isEmpty()) {
            // Fading to a null animation empties the layer over a fade of 5.
            layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(5, Ease.INOUTSINE), null);
            return;
        }
        // A name with a colon is parsed as a full id, and tryParse gives null for an invalid one.
        // A bare name is placed in the mod's own namespace, so "bite" becomes the mod's bite
        // animation.
        ResourceLocation id = animation.contains(":") ? ResourceLocation.tryParse(animation) : GluttonyMod.id(animation);
        IPlayable anim = id == null ? null : PlayerAnimationRegistry.getAnimation(id);
        // a missing namespaced animation falls back to lunar_cast
        if (anim == null && animation.contains(":")) anim = PlayerAnimationRegistry.getAnimation(GluttonyMod.id("lunar_cast"));
        if (anim == null) {
            GluttonyMod.LOGGER.warn("[Gluttony] no player animation {}", animation);
            return;
        }
        // Raw keyframe data needs a KeyframeAnimationPlayer to run; any other playable builds its
        // own player.
        IActualAnimation<?> playing = anim instanceof KeyframeAnimation keyframes ? new KeyframeAnimationPlayer(keyframes) : anim.playAnimation();
        // with the firstperson mod loaded it draws the model itself; otherwise show the third-person model
        playing.setFirstPersonMode(ModList.get().isLoaded("firstperson") ? FirstPersonMode.DISABLED : FirstPersonMode.THIRD_PERSON_MODEL);
        // Both arms stay visible in first person while the animation runs.
        playing.setFirstPersonConfiguration(new FirstPersonConfiguration().setShowRightArm(true).setShowLeftArm(true));
        layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(blow(animation) ? 3 : 5, Ease.INOUTSINE), playing);
    }
}
