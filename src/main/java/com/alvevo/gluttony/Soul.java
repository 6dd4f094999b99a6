package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * What the Glutton senses: whether a being has a mind, its true name, its
 * weight and food value, and the short record of its life.
 */
public final class Soul {
    private Soul() {}

    /** Entity types without a mind; data can add more. */
    public static final TagKey<EntityType<?>> MINDLESS =
            TagKey.create(Registries.ENTITY_TYPE, GluttonyMod.id("mindless"));

    public static boolean conscious(Entity entity) {
        // Non-living and dead entities never count as conscious.
        if (!(entity instanceof LivingEntity le) || !le.isAlive()) return false;
        if (entity instanceof net.minecraft.world.entity.decoration.ArmorStand) return false;
        return !entity.getType().is(MINDLESS);
    }

    public static String trueName(Entity entity) {
        if (entity instanceof net.minecraft.server.level.ServerPlayer sp) {
            String chosen = Victims.identity(sp);
            // An empty chosen identity falls back to the profile name.
            return chosen.isEmpty() ? sp.getGameProfile().getName() : chosen;
        }
        // A custom name outranks the generated one.
        if (entity.hasCustomName() && entity.getCustomName() != null)
            return entity.getCustomName().getString();
        return Names.of(entity);
    }

    /** Syllables for generated names. */
    private static final String[] SYLLABLES = {
        "ka","ri","mo","sel","va","dor","ne","lu","ti","ra","bel","os","fi","ke",
        "ma","zan","on","te","la","gri","vel","shu","mi","rot","ze","an","kel",
        "do","ria","fen","lo","ish"
    };

    /**
     * A name generated from the UUID alone, so it is the same every time:
     * one word, or two when a family name is wanted.
     */
    static String generated(UUID uuid, boolean family) {
        // Both halves of the UUID go into the seed, so the same UUID always yields the same name.
        long seed = uuid.getMostSignificantBits() ^ (uuid.getLeastSignificantBits() * 31L);
        StringBuilder out = new StringBuilder();
        int parts = family ? 2 : 1;
        for (int part = 0; part < parts; part++) {
            if (part > 0) out.append(' ');
            // 64-bit linear congruential step; the seed keeps running, so a family name differs
            // from the first word.
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            // Each word has 2 or 3 syllables.
            int syllables = 2 + Math.floorMod(seed >>> 33, 2);
            StringBuilder word = new StringBuilder();
            for (int i = 0; i < syllables; i++) {
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                // The index always falls within 0 to 31, the range of the syllable table.
                word.append(SYLLABLES[Math.floorMod(seed >>> 29, SYLLABLES.length)]);
            }
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /** Indices of the letters and digits in the name. */
    public static int[] letterPositions(String name) {
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < name.length(); i++)
            if (Character.isLetterOrDigit(name.charAt(i))) at.add(i);
        // Only letters and digits are listed: "Al-2" gives [0, 1, 3].
        return at.stream().mapToInt(Integer::intValue).toArray();
    }

    /** How much a being weighs against the Gluttony's appetite. */
    public static float weight(LivingEntity entity) {
        if (entity instanceof ServerPlayer sp) return playerWeight(sp);
        float hp = entity.getMaxHealth();
        float armor = entity.getArmorValue();
        float attack = entity.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? (float) entity.getAttributeValue(Attributes.ATTACK_DAMAGE) : 0f;
        CompoundTag data = entity.getPersistentData();
        // Without a birth record the age counts as 0.
        long born = data.contains(BORN) ? data.getLong(BORN) : entity.level().getGameTime();
        // Age is measured in units of 120000 ticks, 100 minutes.
        float age = (entity.level().getGameTime() - born) / 120000.0f;
        float kills = data.getInt(KILLS) / 10.0f;

        // Non-players: health dominates, then moments lived and blood shed.
        float w = 0.35f * Math.min(hp / 40.0f, 1.5f)
                + 0.15f * Math.min(armor / 20.0f, 1.0f)
                + 0.15f * Math.min(attack / 12.0f, 1.5f)
                + 0.15f * Math.min(age, 1.0f)
                + 0.15f * Math.min(kills, 1.0f);
        // A boss can pass the 1.1 limit of tooBig through this bonus alone.
        if (entity.getType().is(net.neoforged.neoforge.common.Tags.EntityTypes.BOSSES)) w += 0.6f;
        if (entity.hasCustomName()) w += 0.05f;
        if (entity instanceof net.minecraft.world.entity.OwnableEntity own && own.getOwnerUUID() != null)
            w += 0.1f; // an owned companion weighs a little more
        return Mth.clamp(w, 0.05f, 2.0f);
    }

    /** A player's weight from level, play time, kills, health and armour. */
    static float playerWeight(ServerPlayer player) {
        float level = player.experienceLevel / 30.0f;
        // Play time is counted in ticks, so 1,440,000 ticks is 20 hours.
        float hours = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) / 1_440_000f;
        float mobs = player.getStats().getValue(Stats.CUSTOM.get(Stats.MOB_KILLS)) / 300f;
        float players = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAYER_KILLS)) / 10f;
        // The sum tops out at 1.3, before the clamp.
        float w = 0.25f * Math.min(level, 1.5f)
                + 0.25f * Math.min(hours, 1.5f)
                + 0.15f * Math.min(mobs, 1.0f)
                + 0.15f * Math.min(players, 1.0f)
                + 0.10f * Math.min(player.getMaxHealth() / 40f, 1.5f)
                + 0.10f * Math.min(player.getArmorValue() / 20f, 1.0f);
        return Mth.clamp(w, 0.05f, 2.0f);
    }

    /** Food points from a being, scaled by the configured multiplier. */
    public static int food(LivingEntity entity, float weight) {
        double k = GluttonyConfig.get(GluttonyConfig.FOOD_MULTIPLIER, 1.0D);
        if (entity instanceof net.minecraft.world.entity.player.Player)
            return (int) Math.round(k * Math.min(60, Math.round(20 + 30 * weight)));
        // A weight of 0.2275 gives round(9.915) = 10 food points; the cap of 40 is reached at a
        // weight of about 1.38.
        return (int) Math.round(k * Math.min(40, Math.round(4 + 26 * weight)));
    }

    /** Whether a being is heavier than one meal allows. */
    public static boolean tooBig(float weight) {
        return weight > 1.1f;
    }

    // ---- accrual, stored on the entity ----

    static final String BORN = "reauthgluttony:born";
    static final String KILLS = "reauthgluttony:kills";

    static void born(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Only the first call records a birth.
        if (data.contains(BORN)) return;
        Moments.mark(entity);
        data.putLong(BORN, entity.level().getGameTime());
        String biome = entity.level().getBiome(entity.blockPosition()).unwrapKey()
                .map(k -> k.location().getPath().replace('_', ' ')).orElse("somewhere");
        remember(entity, "born:" + biome); // the first line of a life is the place it happened
    }

    /** The animus's fossil record: the things that happened TO this being. */
    static final String LIFE = "reauthgluttony:life";
    private static final int LIFE_LINES = 8;

    static void remember(LivingEntity entity, String line) {
        CompoundTag data = entity.getPersistentData();
        ListTag life = data.getList(LIFE, net.minecraft.nbt.Tag.TAG_STRING);
        // A line equal to the last one is not repeated.
        if (!life.isEmpty() && life.getString(life.size() - 1).equals(line)) return;
        life.add(net.minecraft.nbt.StringTag.valueOf(line));
        while (life.size() > LIFE_LINES) life.remove(1); // keep origin, drop the middle
        // A list read while absent is a new one, so it has to be stored back.
        data.put(LIFE, life);
    }

    static java.util.List<String> life(LivingEntity entity) {
        ListTag life = entity.getPersistentData().getList(LIFE, net.minecraft.nbt.Tag.TAG_STRING);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < life.size(); i++) out.add(life.getString(i));
        return out;
    }

    static void killed(LivingEntity killer) {
        CompoundTag data = killer.getPersistentData();
        // The count starts from 0 when none is stored.
        data.putInt(KILLS, data.getInt(KILLS) + 1);
    }
}
