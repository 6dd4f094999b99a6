package com.alvevo.gluttony;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Everything about Gluttony that a server can decide, with pack devs in mind.
 */
public final class GluttonyConfig {

    public static final ModConfigSpec SPEC;

    // === Eating =============================================================================

    /**
     * Whether Gluttony may eat players at all. Mobs always; players only if the server allows it.
     */
    public static final ModConfigSpec.BooleanValue EAT_PLAYERS;

    /**
     * Play the whole meal scene for every mob too, not only for players and bosses. On by default.
     */
    public static final ModConfigSpec.BooleanValue FULL_SCENE_FOR_MOBS;

    /**
     * Damage others must deal to him during a meal, before the bite, to break it.
     */
    public static final ModConfigSpec.DoubleValue MEAL_INTERRUPT_DAMAGE;

    /** Minutes of play a victim needs before they are worth eating again. */
    public static final ModConfigSpec.IntValue IMMUNITY_MINUTES;

    /**
     * How close the target must be for Eat, and how far a wound he gave lets him eat from afar
     * (a lick of the blood, not teeth), in blocks. A far range of 0 disables it.
     */
    public static final ModConfigSpec.DoubleValue EAT_REACH, EAT_FAR_RANGE;

    /** How long a wound he gave lets him eat from afar (seconds). */
    public static final ModConfigSpec.IntValue WOUND_SECONDS;

    // === The eclipses and the guise =======================================================

    /**
     * The power of the stolen techniques in each eclipse, and how long Solar lasts, its cooldown
     * and how much of yourself each use wears away.
     */
    public static final ModConfigSpec.DoubleValue LUNAR_POWER, SOLAR_POWER;
    public static final ModConfigSpec.IntValue SOLAR_MODE_SECONDS, SOLAR_COOLDOWN_SECONDS,
            SOLAR_EROSION_PER_USE;

    /** How a change of face looks to viewers, and which jaws are drawn; both read on each client. */
    public static final ModConfigSpec.BooleanValue SOLAR_BLINK, JAWS_CLASSIC;

    /** How long a held Solar Eclipse face lasts outside the mode (seconds). */
    public static final ModConfigSpec.IntValue GUISE_SECONDS;

    /** Players' clients keep a few small frames of what they lived, while a Gluttony exists. */
    public static final ModConfigSpec.BooleanValue MEMORY_CAPTURE;

    /** Real days the bearer may go unseen before everyone is given back. 0 = never. */
    public static final ModConfigSpec.IntValue AUTO_RELEASE_DAYS;

    /** Seconds after a won QTE during which the next one cannot be won. */
    public static final ModConfigSpec.IntValue QTE_SAVE_COOLDOWN_SECONDS;

    /** QTE prompt timing and length, which depend on the soul's weight. */
    public static final ModConfigSpec.IntValue QTE_PROMPT_TICKS, QTE_PROMPT_TICKS_HEAVY, QTE_MAX_PROMPTS;

    // === The hunger bar (fame -> hunger) ==================================================

    /** Hunger a new Gluttony starts with, 0-100. */
    public static final ModConfigSpec.IntValue FAME_START;

    /** Ticks for hunger to drop by one point. */
    public static final ModConfigSpec.IntValue FAME_DRAIN_TICKS;

    /**
     * How much a meal fills the hunger bar (1 = normal).
     */
    public static final ModConfigSpec.DoubleValue FOOD_MULTIPLIER;

    // === The name =========================================================================

    /** Ticks without contact for one revealed letter to fade. */
    public static final ModConfigSpec.IntValue NAME_DECAY_TICKS;

    /**
     * Whether he keeps a player's full name once he has learned it, until they take a new one.
     */
    public static final ModConfigSpec.BooleanValue REMEMBER_PLAYER_NAMES;

    /** How much of a name one palm touch reveals, before the soul's weight. */
    public static final ModConfigSpec.DoubleValue NAME_PALM_REVEAL;

    /** How much of a name one ordinary hit reveals, before the soul's weight. */
    public static final ModConfigSpec.DoubleValue NAME_HIT_REVEAL;

    /** A player saying their own name is heard by any Gluttony this close (blocks). */
    public static final ModConfigSpec.IntValue NAME_HEAR_RADIUS;

    // === The palm =========================================================================

    /** Unused: the parry goes by distance. */
    public static final ModConfigSpec.IntValue PARRY_WINDOW;

    /** The parry is by distance, not time: how close he must be to be struck on the spot. */
    public static final ModConfigSpec.DoubleValue PARRY_DISTANCE;

    /** The highest chance a mob ever has to parry it, whatever its soul weighs. */
    public static final ModConfigSpec.DoubleValue MOB_PARRY_MAX;

    /** How far Palm can search, and how long the coil, the time on the ground and the cooldown after a miss last. */
    public static final ModConfigSpec.DoubleValue PALM_RANGE;
    public static final ModConfigSpec.IntValue PALM_COIL_TICKS, PALM_FALLEN_TICKS, PALM_MISS_COOLDOWN;

    /** Whether nothing can hit him while he is coiled or in the air. */
    public static final ModConfigSpec.BooleanValue PALM_UNTOUCHABLE;

    // === Release ==========================================================================

    /** Whether giving back of his own will brings out a core instead of returning it straight to its owner. */
    public static final ModConfigSpec.BooleanValue RELEASE_AS_CORES;

    // === Rem ==============================================================================

    /** Ticks of falling asleep before someone who became Rem is a spectator. */
    public static final ModConfigSpec.IntValue REM_FALL_TICKS;

    /**
     * Whether nothing can hurt someone who became Rem; saved as rem.untouchable.
     */
    public static final ModConfigSpec.BooleanValue REM_UNTOUCHABLE;

    // === Possession =======================================================================

    /**
     * Whether the host of a possession sees only black and hears nothing - F1 does not reach it -
     * or whether they can watch, greyed out, what is done with their body.
     */
    public static final ModConfigSpec.BooleanValue POSSESS_HOST_BLIND;

    // === Hunger obsession and madness =====================================================

    /**
     * Hallucinations: from the first madness stage, now and then, he sees a soul he ate standing
     * at the edge of his sight.
     */
    public static final ModConfigSpec.BooleanValue HAUNT;

    /**
     * Average minutes between hallucinations at each madness stage. The defaults shorten from 6 to
     * 3 to 2 as madness grows, and each has a minimum of 1, so no stage can be set to 0.
     */
    public static final ModConfigSpec.IntValue HAUNT_MINUTES_STAGE_1, HAUNT_MINUTES_STAGE_2, HAUNT_MINUTES_STAGE_3;

    /**
     * Average minutes between spilled cores at stages 2 and 3. Each has a minimum of 1, and there
     * is no stage 1 value because spilling starts at stage 2.
     */
    public static final ModConfigSpec.IntValue SPILL_MINUTES_STAGE_2, SPILL_MINUTES_STAGE_3;

    /**
     * Switches spilling off entirely. The spill intervals above then have no effect.
     */
    public static final ModConfigSpec.BooleanValue MADNESS_SPILL;

    // === Affinity =========================================================================

    /**
     * Affinity for a food never eaten before.
     */
    public static final ModConfigSpec.IntValue AFFINITY_NEW_FOOD;

    /** Affinity for a food not among the last few eaten. */
    public static final ModConfigSpec.IntValue AFFINITY_VARIED_FOOD;

    /** The streak bonus, how many same foods in a row are still fine, and the affinity lost past that. */
    public static final ModConfigSpec.IntValue AFFINITY_STREAK, AFFINITY_SAME_GRACE, AFFINITY_SAME_LOSS;

    /**
     * Holds only static values and is never instantiated.
     */
    private GluttonyConfig() {}

    static {
        // Each push opens a section that lasts until the next pop, and the saved file lists keys
        // in the order they are defined here. That is why "spill" comes before "hallucinations"
        // even though the fields are declared the other way round.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // The key strings are what saved config files hold. Renaming one means a value stored
        // under the old key is no longer read.
        b.push("eating");
        EAT_PLAYERS = b.comment("Whether Gluttony may eat players at all. Off = only mobs.")
                .define("eatPlayers", true);
        FULL_SCENE_FOR_MOBS = b.comment("Play the whole meal scene for every mob too, not only for players and bosses.")
                .define("mealSceneForMobs", true);
        MEAL_INTERRUPT_DAMAGE = b
                .comment("Damage others must deal to Gluttony during a meal, before the bite, to break it.")
                .defineInRange("mealInterruptDamage", 6.0, 0.0, 1000.0);
        IMMUNITY_MINUTES = b
                .comment("Minutes of PLAY a victim needs to grow a self worth eating again.")
                .defineInRange("immunityMinutes", 30, 0, 100_000);
        EAT_REACH = b.comment("How close (blocks) the target must be for Eat.")
                .defineInRange("reach", 4.5, 1.0, 16.0);
        // The minimum is 0 here, unlike the 1.0 for reach, because 0 is the setting that turns far
        // eating off.
        EAT_FAR_RANGE = b.comment("A wound he gave lets him eat from afar (a lick of the blood, no teeth). How far (blocks); 0 = off.")
                .defineInRange("farRange", 32.0, 0.0, 128.0);
        // The minimum of 1 means a wound always counts for at least one second.
        WOUND_SECONDS = b.comment("How long a wound he gave lets him eat from afar.")
                .defineInRange("woundSeconds", 120, 1, 100_000);
        b.pop();

        b.push("qte");
        // At 0 there is no window after a win in which the next QTE cannot be won.
        QTE_SAVE_COOLDOWN_SECONDS = b
                .comment("A won QTE saves you once: for this many seconds after, the next one cannot be won (2 minutes).")
                .defineInRange("saveCooldownSeconds", 120, 0, 100_000);
        QTE_PROMPT_TICKS = b.comment("Ticks to press each key, for the lightest souls.")
                .defineInRange("promptTicks", 16, 4, 200);
        // With the defaults, a heaviest soul has 16 + 14 = 30 ticks per key, which is 1.5 s at 20
        // ticks a second.
        QTE_PROMPT_TICKS_HEAVY = b.comment("Extra ticks per key for the heaviest souls (a strong victim has more time).")
                .defineInRange("promptTicksHeavy", 14, 0, 200);
        // Minimum 3 agrees with "never under 3". With the default 5, heavy souls get 5 - 2 = 3
        // keys. At the minimum of 3, heavy souls stay at 3.
        QTE_MAX_PROMPTS = b.comment("Keys in the QTE for the lightest souls (heavy souls get 2 fewer, never under 3).")
                .defineInRange("maxPrompts", 5, 3, 20);
        b.pop();

        b.push("hunger");
        FAME_START = b.comment("The hunger a new Gluttony starts with (0-100).")
                .defineInRange("start", 60, 0, 100);
        // The default 1200 ticks is one point a minute at 20 ticks a second. The starting 60
        // points therefore run dry in 60 × 1200 = 72,000 ticks, one hour of play.
        FAME_DRAIN_TICKS = b.comment("Ticks for the hunger to drop by one point. Slow.")
                .defineInRange("drainTicks", 1200, 20, 1_000_000);
        FOOD_MULTIPLIER = b.comment("How much a meal fills the hunger bar (1 = normal).")
                .defineInRange("foodMultiplier", 1.0, 0.0, 10.0);
        b.pop();

        b.push("names");
        // The default 160 ticks means one letter fades every 8 s without contact. The minimum of
        // 20 keeps it to at most one letter a second.
        NAME_DECAY_TICKS = b.comment("Without contact, one revealed letter fades every this many ticks.")
                .defineInRange("decayTicks", 160, 20, 100_000);
        REMEMBER_PLAYER_NAMES = b.comment("Once he has learned a player's whole name he keeps it (until they take a new one).")
                .define("rememberPlayers", true);
        // Like hitReveal, this is a share from 0 to 1 rather than a number of letters. For
        // example, 0.30 of a ten-letter name is three letters, before the soul's weight.
        NAME_PALM_REVEAL = b.comment("Share of a name one palm touch reveals (before the soul's weight).")
                .defineInRange("palmReveal", 0.30, 0.0, 1.0);
        NAME_HIT_REVEAL = b.comment("Share of a name one ordinary blow reveals (before the soul's weight).")
                .defineInRange("hitReveal", 0.10, 0.0, 1.0);
        NAME_HEAR_RADIUS = b
                .comment("A player saying their own name is heard by a Gluttony this close (blocks). 0 = never.")
                .defineInRange("hearRadius", 32, 0, 512);
        b.pop();

        b.push("palm");
        PARRY_WINDOW = b.comment("Not used: the parry goes by distance (parryDistance).")
                .defineInRange("parryWindow", 6, 1, 40);
        PARRY_DISTANCE = b.comment("The parry is when he is almost on you - a left click while he is darting at you and",
                        "no further than this many blocks away. The cue on his hand flares at the same moment.")
                .defineInRange("parryDistance", 4.5, 1.0, 16.0);
        MOB_PARRY_MAX = b.comment("Highest chance a mob ever has to parry the palm (heaviest souls).")
                .defineInRange("mobParryMax", 0.45, 0.0, 1.0);
        PALM_RANGE = b.comment("How far (blocks) Palm can find a target to leap at.")
                .defineInRange("range", 12.0, 2.0, 64.0);
        PALM_COIL_TICKS = b.comment("Ticks spent coiling before the leap.")
                .defineInRange("coilTicks", 12, 2, 100);
        PALM_FALLEN_TICKS = b.comment("Ticks he lies on the ground, open, after a miss.")
                .defineInRange("fallenTicks", 30, 0, 400);
        PALM_MISS_COOLDOWN = b.comment("Palm's cooldown after a miss (ticks).")
                .defineInRange("missCooldown", 40, 0, 2000);
        // The key "untouchable" is also used under "rem". The two stay distinct only because each
        // sits in its own section, so neither may be moved out of it.
        PALM_UNTOUCHABLE = b.comment("Nothing can hit him while he is coiled or in the air.")
                .define("untouchable", true);
        b.pop();

        b.push("eclipse");
        LUNAR_POWER = b.comment("Lunar Eclipse: the stolen techniques at this fraction of their power.")
                .defineInRange("lunarPower", 0.75, 0.0, 10.0);
        SOLAR_POWER = b.comment("Solar Eclipse: the techniques at this power, while you are the one you stole them from.")
                .defineInRange("solarPower", 1.25, 0.0, 10.0);
        // The minimum of 5 s means a Solar Eclipse never lasts less than 5 s once on.
        SOLAR_MODE_SECONDS = b.comment("How long Solar Eclipse lasts once on (3 minutes). No going back early.")
                .defineInRange("solarModeSeconds", 180, 5, 100_000);
        SOLAR_COOLDOWN_SECONDS = b.comment("Solar Eclipse's cooldown, counted from when the transformation ends.")
                .defineInRange("solarCooldownSeconds", 180, 0, 100_000);
        SOLAR_BLINK = b.comment("How a change of face looks to those near him. false: the screen goes black for a split second.",
                        "true: everyone blinks instead. Read on each client: a viewer's own preference.")
                .define("blinkInsteadOfBlack", false);
        JAWS_CLASSIC = b.comment("The jaws on the screen: true = the serrated fangs (the default), false = Lye's grin (big interlocking",
                        "teeth, red between). Read on each client.")
                .define("serratedJaws", true);
        // By default a guise ends with Solar at half of its 180 s cooldown, that is 90 s.
        GUISE_SECONDS = b.comment("Solar Eclipse held (a face he ate, worn outside the mode): how long it lasts.",
                        "When it ends Solar is on half its cooldown.")
                .defineInRange("guiseSeconds", 120, 5, 100_000);
        // With the default 34, three uses wear away 3 × 34 = 102, which passes the 100 at which
        // you lose yourself.
        SOLAR_EROSION_PER_USE = b.comment("How much of yourself each Solar Eclipse wears away (100 = you lose yourself).")
                .defineInRange("solarErosionPerUse", 34, 0, 100);
        b.pop();

        b.push("memories");
        MEMORY_CAPTURE = b.comment("Players' clients keep a few small frames of what they lived, while a Gluttony exists.",
                        "They leave the client only when that player is eaten.")
                .define("memoryCapture", true);
        RELEASE_AS_CORES = b.comment("Giving back of his own will makes him pull a memory/identity core out of his mouth.",
                        "Off = it goes straight back to its owner.")
                .define("releaseAsCores", true);
        b.pop();

        b.push("madness");
        MADNESS_SPILL = b.comment("From the second madness stage he now and then throws up a soul he ate, as a core on the ground.")
                .define("spill", true);
        SPILL_MINUTES_STAGE_2 = b.comment("Average minutes between two of them at stage 2.")
                .defineInRange("spillMinutesStage2", 20, 1, 10_000);
        HAUNT = b.comment("From the first madness stage he sees the people he ate, now and then, standing at the edge of his sight.")
                .define("hallucinations", true);
        HAUNT_MINUTES_STAGE_1 = b.comment("Average minutes between two at stage 1.")
                .defineInRange("hallucinationMinutesStage1", 6, 1, 10_000);
        HAUNT_MINUTES_STAGE_2 = b.comment("... at stage 2.")
                .defineInRange("hallucinationMinutesStage2", 3, 1, 10_000);
        HAUNT_MINUTES_STAGE_3 = b.comment("... at stage 3.")
                .defineInRange("hallucinationMinutesStage3", 2, 1, 10_000);
        SPILL_MINUTES_STAGE_3 = b.comment("Average minutes between two of them at stage 3.")
                .defineInRange("spillMinutesStage3", 8, 1, 10_000);
        b.pop();

        b.push("affinity");
        AFFINITY_NEW_FOOD = b.comment("Affinity for a food never eaten before (the gourmet).")
                .defineInRange("newFood", 3, 0, 100);
        // A food counts only if it is not among the last 4 eaten. Alternating two foods therefore
        // never earns anything, because each one is always within the last 4.
        AFFINITY_VARIED_FOOD = b.comment("Affinity for a food not among your last 4 (so bread-steak-bread-steak earns nothing).")
                .defineInRange("variedFood", 1, 0, 100);
        // With the default 4, every fourth varied food in a row earns one point more.
        AFFINITY_STREAK = b.comment("Every this many varied foods in a row, one point more. 0 = no bonus.")
                .defineInRange("streakBonusEvery", 4, 0, 100);
        // The minimum is 1, so the first time of a food in a row never costs anything. With the
        // default 2, the third time in a row is the first to lose sameFoodLoss.
        AFFINITY_SAME_GRACE = b.comment("The same food this many times in a row is still fine; more, and you start losing it.")
                .defineInRange("sameFoodGrace", 2, 1, 100);
        AFFINITY_SAME_LOSS = b.comment("Affinity lost for each same food in a row past the grace.")
                .defineInRange("sameFoodLoss", 1, 0, 100);
        b.pop();

        b.push("possession");
        POSSESS_HOST_BLIND = b.comment("A player whose body Gluttony drives sees only black and hears nothing (F1 cannot hide it).",
                        "Off = they watch, greyed out, what is done with their body.")
                .define("hostBlind", true);
        b.pop();

        b.push("rem");
        REM_FALL_TICKS = b.comment("Ticks of falling asleep (their screen going) before someone who became Rem is a spectator.")
                .defineInRange("fallTicks", 120, 20, 2000);
        // Shares its key name with palm.untouchable and is kept apart from it only by the "rem"
        // section.
        REM_UNTOUCHABLE = b.comment("Nothing can hurt someone who became Rem.")
                .define("untouchable", true);
        b.pop();

        b.push("admin");
        // 0 is the default and means never, so an automatic release happens only if a server sets
        // a value. The maximum of 3650 days is about ten years.
        AUTO_RELEASE_DAYS = b.comment("A safety net for servers. If Gluttony's bearer has not been seen for",
                        "this many real days, everyone is given back. 0 = never (the only cures are his death or his will).")
                .defineInRange("autoReleaseDays", 0, 0, 3650);
        b.pop();

        // SPEC is built last, after every define and a matching pop for each push. Any value
        // defined after build() would not be part of the spec.
        SPEC = b.build();
    }

    /** Safe read for code that may run before the config is loaded. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value, T fallback) {
        // ModConfigSpec values throw IllegalStateException when read before their config is
        // loaded. Only that exception is caught, so any other failure still propagates.
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }
}
