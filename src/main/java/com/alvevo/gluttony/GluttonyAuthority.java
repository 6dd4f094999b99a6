/*
 * Defines the six Gluttony abilities as constants, groups them into a single Eclipse variant, and
 * registers a Gluttony authority carrying that variant, with its colour, HUD colour, refusal and
 * confirmation keys and three lists of voice keys. register declares each ability's damage before
 * it builds the variant and hands the authority to the registry, and authority() later looks up
 * what register stored. The two queries read awakening, suppression and the authority wheel from
 * AuthData.
 */
package com.alvevo.gluttony;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Variant;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class GluttonyAuthority {
    public static final ResourceLocation GLUTTONY = GluttonyMod.id("gluttony");
    public static final ResourceLocation ECLIPSE = GluttonyMod.id("eclipse");

    private GluttonyAuthority() {}

    // ---- The catalogue --------------------------------------------------------------

    static final Ability PALM = Ability.selfCharged(GluttonyMod.id("palm"),
            "ability.reauthgluttony.palm", 30, 0,
            (player, variant) -> Palm.press(player), null);
    // Lunar, Solar and Eat also act while their key is held.
    static final Ability LUNAR = Ability.selfCharged(GluttonyMod.id("lunar_eclipse"),
            "ability.reauthgluttony.lunar_eclipse", 10, 0,
            (player, variant) -> Lunar.press(player),
            (player, variant) -> Lunar.held(player));
    /**
     * The Solar Eclipse key sends both its press and its hold to Possession's C handlers, not to
     * Solar.
     */
    static final Ability SOLAR = Ability.selfCharged(GluttonyMod.id("solar_eclipse"),
            "ability.reauthgluttony.solar_eclipse", 3600, 2,
            (player, variant) -> Possession.pressC(player),
            (player, variant) -> Possession.heldC(player));
    /**
     * Eat sends its press and hold to Possession's V handlers.
     */
    static final Ability EAT = Ability.selfCharged(GluttonyMod.id("eat"),
            "ability.reauthgluttony.eat", 100, 1,
            (player, variant) -> Possession.pressV(player),
            (player, variant) -> Possession.heldV(player));
    /**
     * Opens the stomach view on its techniques tab and has no held action.
     */
    static final Ability STOMACH = Ability.selfCharged(GluttonyMod.id("stomach"),
            "ability.reauthgluttony.stomach", 0, 0,
            (player, variant) -> StomachView.open(player, StomachView.TAB_TECHNIQUES), null);
    static final Ability RECALL = Ability.selfCharged(GluttonyMod.id("recall"),
            "ability.reauthgluttony.recall", 40, 0,
            (player, variant) -> Recall.press(player), null);

    /** Declares each ability's damage; the abilities that deal none are pinned to zero. */
    private static void declareDamage() {
        PALM.damage(3.0f, "ability.reauthgluttony.palm.damage");
        // Casting null to the raw Supplier type selects the Supplier overload of damage, so Lunar
        // gets its damage label with no value supplier given here.
        LUNAR.damage((Supplier) null, "ability.reauthgluttony.lunar_eclipse.damage");
        SOLAR.noDamage(); EAT.noDamage(); STOMACH.noDamage(); RECALL.noDamage();
    }

    // The Eclipse variant carries all six abilities.
    public static void register() {
        // Damage is declared on the shared ability constants before they are placed into the
        // variant and the registered authority.
        declareDamage();
        Variant eclipse = Variant.of(ECLIPSE, "variant.reauthgluttony.eclipse", 1,
                List.of(PALM, LUNAR, SOLAR, EAT, STOMACH, RECALL));
        AuthorityRegistry.register(Authority.builder(GLUTTONY, "authority.reauthgluttony.gluttony")
                .colour(ChatFormatting.DARK_GREEN).hud(0x2FBF71)
                .threshold(60).madnessPerUse(0)
                .refusal("authority.reauthgluttony.gluttony.refusal")
                .confirm("authority.reauthgluttony.gluttony.fits", "authority.reauthgluttony.gluttony.again")
                .voices(List.of("reauthgluttony.voice.1.a", "reauthgluttony.voice.1.b",
                                "reauthgluttony.voice.1.c"),
                        List.of("reauthgluttony.voice.2.a", "reauthgluttony.voice.2.b",
                                "reauthgluttony.voice.2.c"),
                        List.of("reauthgluttony.voice.3.a", "reauthgluttony.voice.3.b",
                                "reauthgluttony.voice.3.c"))
                .variants(eclipse)
                .build());
    }

    // ---- Queries ----------------------------------------------------------------------

    /** Awake, suppressed or not. */
    public static boolean isGluttony(Player player) {
        // Unlike isActive, this is also true while the player is suppressed.
        return AuthData.awake(player, GLUTTONY);
    }

    /** Awake, not suppressed, and Gluttony is the active authority on the wheel. */
    public static boolean isActive(Player player) {
        // Suppression comes first, so a suppressed Gluttony player is never active.
        if (AuthData.suppressed(player)) return false;
        List<Authority> wheel = AuthData.wheel(player);
        // With zero or one authority on the wheel there is nothing to choose between, so being
        // awakened to Gluttony is enough.
        if (wheel.size() <= 1) return AuthData.awake(player, GLUTTONY);
        int i = Abilities.activeIndex(player);
        // The active index must fall inside the wheel and point at Gluttony: for a wheel of
        // another authority followed by Gluttony, index 1 gives true, index 0 gives false, and an
        // index of 2 or more gives false instead of being read.
        return i < wheel.size() && wheel.get(i).id().equals(GLUTTONY);
    }

    /**
     * Returns whatever the registry holds under GLUTTONY, which is what register put there.
     */
    static Authority authority() { return AuthorityRegistry.get(GLUTTONY); }
}
