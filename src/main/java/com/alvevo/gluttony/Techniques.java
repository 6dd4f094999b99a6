/*
 * Decides which technique ids a glutton player gains from eating an entity, and runs those
 * techniques on demand. The static block fills CANON, ESSENCE and FROM. from() reads them when
 * something is eaten. use() sends an id to a registered Use, to a handler picked by its prefix
 * (mimic:, signature:, shoot:), or to Compat. Many techniques act over several ticks through
 * Later.after callbacks. Their end times are kept per UUID in static maps, which beastUp,
 * beastBlow, sees, dodges, dodge and fistKing compare with the level's game time. A signature loan
 * swaps the selected hotbar slot, and its give-back waits in LENT until restoreLent or forget runs
 * it.
 */
package com.alvevo.gluttony;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.api.Seize;
import com.alvevo.gluttony.compat.Compat;
import com.alvevo.gluttony.compat.ReMagicLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Every technique a glutton can use, keyed by id. */
public final class Techniques {

    /**
     * Returns whether the technique fired. flow scales its strength, and source is the stomach
     * entry it came from, which can be null when use() is called without one.
     */
    @FunctionalInterface
    interface Use { boolean run(ServerPlayer glutton, float flow, Stomach.Entry source); }
    /**
     * cooldown is in ticks. pose names an animation; an empty pose makes pose() fall back to
     * "lunar_cast".
     */
    record Technique(String id, int cooldown, String pose, Use use) {}

    /**
     * Insertion-ordered, and filled by both canon() and beast(), so an id like instinct sits here
     * even though it was never added to PEOPLE.
     */
    static final Map<String, Technique> CANON = new LinkedHashMap<>();
    /**
     * Only ids registered through canon() land here; beast() registrations never do.
     */
    static final java.util.Set<String> PEOPLE = new java.util.LinkedHashSet<>();
    /**
     * Registry key of a mob mapped to the ids registered for it through beast(). from() reads it
     * only when Integrations offers no technique for that mob.
     */
    private static final Map<String, List<String>> FROM = new HashMap<>();
    // Mob type -> techniques its essence can grant.
    private static final Map<String, List<String>> ESSENCE = new HashMap<>();

    // Big techniques cost flow; without enough they won't fire.
    private static final Map<String, Float> FLOW_COST = Map.of(
        "leaper", 3f, "fist_king", 8f, "ultimate_palm", 15f);
    // carnivorous_beast: game time the buff ends.
    private static final Map<UUID, Long> BEAST = new HashMap<>();
    // leaper: game time of the last leap, for the fist_king bonus.
    private static final Map<UUID, Long> LEAPT = new HashMap<>();
    // thousand_visages: game time the effect ends.
    private static final Map<UUID, Long> VISAGES = new HashMap<>();
    /**
     * Game time of each glutton's last dodge sidestep, used by dodge() to allow at most one every
     * 8 ticks.
     */
    private static final Map<UUID, Long> LAST_DODGE = new HashMap<>();

    /**
     * Registering the same id again replaces its CANON entry, while the set keeps a single copy.
     */
    private static void canon(String id, int cd, String pose, Use u) { CANON.put(id, new Technique(id, cd, pose, u)); PEOPLE.add(id); }
    /**
     * Adds the "minecraft:" prefix so keys match the registry strings built in from(); for example
     * "warden" becomes "minecraft:warden". One mob can list several ids, as warden does here.
     */
    private static void essence(String id, String... from) {
        for (String f : from) ESSENCE.computeIfAbsent("minecraft:" + f, k -> new ArrayList<>()).add(id);
    }
    /**
     * Same as canon() but skips PEOPLE, and is package-visible so other classes in the package can
     * call it.
     */
    static void beast(String id, int cd, String pose, Use u, String... from) {
        CANON.put(id, new Technique(id, cd, pose, u));
        for (String f : from) FROM.computeIfAbsent("minecraft:" + f, k -> new ArrayList<>()).add(id);
    }

    static {
        // Cooldowns are in ticks, so at 20 ticks a second leaper's 30 is 1.5 seconds.
        canon("leaper",             30,  "leaper",              Techniques::leaper);
        canon("carnivorous_beast",  400,  "carnivorous_beast",  Techniques::beast);
        canon("fist_king",          240, "fist_king",           Techniques::fistKing);
        canon("ultimate_palm",      300, "ultimate_palm",       Techniques::ultimatePalm);
        canon("twin_serpent",       200, "flurry",              Techniques::twinSerpent);
        canon("snow_vallum",        300, "vallum_dash",         Techniques::snowVallum);
        // 1800 ticks is 90 seconds, while its effect lasts only 600 ticks.
        canon("thousand_visages",   1800, "thousand_visages",   Techniques::thousandVisages);
        canon("compactor",          400, "compactor",           Techniques::compactor);
        // Mobs whose essence can grant each canon technique.
        essence("leaper",            "enderman");
        essence("fist_king",         "warden");
        essence("carnivorous_beast", "warden", "ravager");
        essence("ultimate_palm",     "iron_golem");
        essence("twin_serpent",      "wither_skeleton");
        essence("snow_vallum",       "polar_bear");
        essence("thousand_visages", "elder_guardian");
        essence("compactor",        "wither");
        // No mob keys are given, so this adds nothing to FROM; from() reaches instinct through its
        // own fallbacks. The empty pose makes pose() use its default.
        beast("instinct", 300, "", Techniques::instinct, new String[0]);

        // Runs once, at the end of the class's static initialisation, after every registration
        // above.
        Beasts.register();
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private Techniques() {}

    /** The techniques gained from eating this entity. */
    static List<String> from(ServerPlayer glutton, LivingEntity eaten, java.util.Set<String> had) {
        // Compat powers come first, then the player branch or the mob branch adds its own ids.
        List<String> out = new ArrayList<>();
        out.addAll(Compat.powersOf(eaten));
        // An eaten player yields a signature keyed by their UUID when their signature item is
        // present, and instinct only when nothing else was found. No essence roll is made for
        // players.
        if (eaten instanceof ServerPlayer person) {
            ItemStack sig = Memories.signature(person);
            if (!sig.isEmpty()) out.add("signature:" + person.getUUID());
            if (out.isEmpty()) out.add("instinct");
            return out;
        }
        // Registry key string, for example "minecraft:warden", in the same form as the FROM and
        // ESSENCE keys.
        String self = BuiltInRegistries.ENTITY_TYPE.getKey(eaten.getType()).toString();
        List<String> regional = new ArrayList<>();
        // A technique from Integrations replaces the FROM entries instead of adding to them.
        var known = Integrations.technique(self, eaten.level());
        if (known != null) regional.add(known);
        else regional.addAll(FROM.getOrDefault(self, List.of()));
        // When no registered technique exists, a mob that Shooter reports a shot for yields
        // "shoot:" plus that value.
        if (regional.isEmpty()) {
            String shot = Shooter.own(eaten.getType(), eaten.level());
            if (!shot.isEmpty()) regional.add("shoot:" + shot);
        }
        // Last fallback. An Animal that is not a RangedAttackMob and has no positive attack damage
        // gives instinct. Anything else, such as a mob keyed "minecraft:zombie", becomes
        // "mimic:minecraft:zombie".
        if (regional.isEmpty()) {
            // Harmless animals give instinct, everything else is mimicked.
            regional.add(eaten instanceof net.minecraft.world.entity.animal.Animal
                && !(eaten instanceof net.minecraft.world.entity.monster.RangedAttackMob) && !hits(eaten)
                ? "instinct" : "mimic:" + self);
        }
        // regional always holds at least one id by this point, thanks to the fallbacks.
        out.addAll(regional);
        // had is passed along so that only ids the glutton does not already hold can be rolled.
        String found = essences(glutton, eaten, self, regional, had);
        if (found != null) out.add(found);
        return out;
    }

    /** Rolls for an essence technique of the eaten mob; a hit is announced in chat after a delay. */
    private static String essences(ServerPlayer glutton, LivingEntity eaten, String self,
                                   List<String> regional, java.util.Set<String> had) {
        // A copy, so that removeIf below never shrinks the shared ESSENCE lists.
        List<String> live = new ArrayList<>(ESSENCE.getOrDefault(self, List.of()));
        String pack = Integrations.essence(self);
        // The essence from Integrations joins the pool once, without a duplicate.
        if (pack != null && !live.contains(pack)) live.add(pack);
        live.removeIf(had::contains);
        // Rolled only when one of the mob's own techniques is already known.
        if (live.isEmpty() || regional.stream().noneMatch(had::contains)) return null;
        // For example, a mob with 100 max health gets 0.10, so a nextFloat below 0.10 (a
        // one-in-ten chance) wins, and one with 20 gets 0.05.
        float rate = eaten.getMaxHealth() >= 80 ? 0.10f : 0.05f;    // big mobs give a better chance
        if (glutton.getRandom().nextFloat() >= rate) return null;
        // Every remaining essence id has the same chance of being picked.
        String id = live.get(glutton.getRandom().nextInt(live.size()));
        // The description is taken now, because the eaten entity may no longer exist 90 ticks
        // later.
        Component mob = eaten.getType().getDescription();
        // The id is returned and granted at once; only the chat line, sound and effect wait 90
        // ticks (4.5 seconds).
        Later.after(90, () -> {
            // If the player entity has been removed in the meantime, the announcement is dropped.
            if (glutton.isRemoved()) return;
            AutoLogs.chat(glutton, Component.translatable("reauthgluttony.essence",
                mob,
                Component.translatable("technique.reauthgluttony." + id + ".holder"),
                Component.translatable("technique.reauthgluttony." + id))
                .withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.ITALIC));
            glutton.level().playSound(null, glutton.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8f, 0.5f);
            GluttonyNetwork.fxTo(glutton, GluttonyNetwork.FX_ESSENCE, 1f);
        });
        return id;
    }

    /**
     * The attribute is checked before its value is read, so a mob without ATTACK_DAMAGE counts as
     * not hitting.
     */
    private static boolean hits(LivingEntity e) {
        return e.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
            && e.getAttributeValue(Attributes.ATTACK_DAMAGE) > 0;
    }

    /** Per-technique cooldown in ticks. */
    static int cooldown(String id) {
        // Checks run in order: CANON cooldowns, then prefixed ids, then Compat, then a default of
        // 160 ticks (8 seconds).
        var t = CANON.get(id);
        if (t != null) return t.cooldown();
        if (id.startsWith("signature:")) return 160;
        if (id.startsWith("shoot:")) return 100;
        if (Compat.of(id) != null) return Compat.cooldown(id);
        return 160;
    }
    /**
     * For example, twin_serpent with a null source and no self-animation gives "flurry", while
     * instinct, whose pose is empty, gives "lunar_cast".
     */
    static String pose(String id, Stomach.Entry source) {
        if (Compat.selfAnimated(id)) return "";  // it plays its own animation
        // The eaten body's own animation wins over the technique's pose.
        if (source != null) {
            // source.type is the eaten body's type key; an empty result from Integrations means
            // that body has no animation of its own.
            String theirs = Integrations.animation(source.type);
            if (!theirs.isEmpty()) return theirs;
        }
        var t = CANON.get(id);
        return t != null && !t.pose().isEmpty() ? t.pose() : "lunar_cast";
    }

    /** Performs a technique. A failure is logged and reported as false, never thrown. */
    static boolean use(ServerPlayer glutton, String id, float flow, Stomach.Entry source) {
        // Only RuntimeException is caught, so Errors still propagate.
        try {
        var t = CANON.get(id);
        // Flow is spent before the technique runs, and only for CANON ids listed in FLOW_COST. If
        // the spend fails, the technique does not run.
        if (t != null && FLOW_COST.containsKey(id) && !ReMagicLink.spendFlow(glutton, FLOW_COST.get(id))) return false;

        // CANON is checked first, so a canon id always wins over the prefix handlers below.
        if (t != null) return t.use().run(glutton, flow, source);
        // "mimic:" and "shoot:" are both 6 characters long, so substring(6) leaves the key, for
        // example "minecraft:zombie".
        if (id.startsWith("mimic:")) return mimic(glutton, id.substring(6), flow);
        // The UUID after "signature:" is not used here; the item comes from the source entry.
        if (id.startsWith("signature:")) return signature(glutton, flow, source);
        if (id.startsWith("shoot:")) return Shooter.shoot(glutton, id.substring(6), flow);
        if (Compat.of(id) == null) return false;   // unknown id
        // Compat receives the entry's saved data stored under this id, or null when there is no
        // source.
        CompoundTag arcane = source == null ? null : source.powers.getCompound(id);
        return Compat.use(glutton, id, flow, arcane);
        } catch (RuntimeException e) {
            GluttonyMod.LOGGER.warn("[Gluttony] technique {} failed: {}", id, e.toString());
            return false;
        }
    }

    // ── leaper — lands behind an aimed target if there is room, else blinks ahead along the look ──
    private static boolean leaper(ServerPlayer g, float flow, Stomach.Entry s) {
        var level = g.serverLevel();
        // Aim reach grows with flow: flow 1 gives 12 blocks.
        LivingEntity target = Palm.aim(g, 6 + 6 * flow);
        if (target != null) {
            // Behind them along their own facing.
            Vec3 behind = target.position().subtract(
                target.getLookAngle().multiply(1, 0, 1).normalize().scale(1.3));
            // The glutton's own bounding box is moved to the landing spot to test whether it fits.
            // If it does not fit, the code falls through to the forward blink.
            if (level.noCollision(g, g.getBoundingBox().move(behind.subtract(g.position())))) {
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                    g.getX(), g.getY() + 1, g.getZ(), 6, 0.2, 0.4, 0.2, 0.01);
                GluttonyNetwork.fx(g, GluttonyNetwork.FX_LEAPER, g.getId(), -1, g.position(), behind, flow);
                // fistKing reads this time and gives its bonus within 30 ticks.
                LEAPT.put(g.getUUID(), g.level().getGameTime());   // opens the fist_king window
                Vec3 toT = target.position().subtract(behind);     // land facing the target
                // Converts the direction into the game's yaw, where 0 faces +Z. A target due +Z
                // gives atan2(1, 0) = 90°, and 90 − 90 = 0.
                float yaw = (float) (Math.atan2(toT.z, toT.x) * 180 / Math.PI) - 90;
                g.teleportTo(level, behind.x, behind.y, behind.z, yaw, g.getXRot());
                // Clears fall distance so a leap taken mid-fall does not bring along fall damage.
                g.fallDistance = 0;
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                    behind.x, behind.y + 1, behind.z, 6, 0.2, 0.4, 0.2, 0.01);
                level.playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.PLAYERS, 0.4f, 1.8f);
                return true;
            }
        }
        // With flow 1 the blink covers 8 blocks.
        double d = 4 + 4 * flow;
        var eye = g.getEyePosition();
        var look = g.getLookAngle();
        // The ray stops at block colliders and passes through fluids.
        var hit = level.clip(new net.minecraft.world.level.ClipContext(eye,
            eye.add(look.scale(d)), net.minecraft.world.level.ClipContext.Block.COLLIDER,
            net.minecraft.world.level.ClipContext.Fluid.NONE, g));
        // On a block hit, the point is pulled 0.6 back along the look, so it does not end against
        // the face of the block.
        var dest = hit.getType() == net.minecraft.world.phys.HitResult.Type.MISS
            ? eye.add(look.scale(d)) : hit.getLocation().subtract(look.scale(.6));
        // The ray runs from the eye, but teleportTo places the feet, so the eye height is taken
        // off.
        dest = dest.subtract(0, g.getEyeHeight(), 0);   // feet position, not eye
        // Step back toward the start until the body fits.
        for (int i = 0; i < 8 && !level.noCollision(g,
                g.getBoundingBox().move(dest.subtract(g.position()))); i++)
            dest = dest.add(g.position().subtract(dest).scale(0.2));
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
            g.getX(), g.getY() + 1, g.getZ(), 6, .2, .4, .2, .01);
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_LEAPER, g.getId(), -1, g.position(), dest, flow);
        LEAPT.put(g.getUUID(), g.level().getGameTime());
        // Unlike the leap-behind branch, this keeps the current rotation.
        g.teleportTo(dest.x, dest.y, dest.z);
        g.fallDistance = 0;
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
            dest.x, dest.y + 1, dest.z, 6, .2, .4, .2, .01);
        level.playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundSource.PLAYERS, .4f, 1.8f);
        return true;
    }

    // ── carnivorous_beast — a minute of armor, toughness, knockback resistance and damage ──
    private static boolean beast(ServerPlayer g, float flow, Stomach.Entry s) {
        // 1200 ticks, one minute.
        int d = 20 * 60;
        Buffs.add(g, Buffs.ARMOR, Buffs.BEAST_ARMOR, 8f * flow, AttributeModifier.Operation.ADD_VALUE, d);
        Buffs.add(g, Buffs.TOUGHNESS, Buffs.BEAST_TOUGH, 4f * flow, AttributeModifier.Operation.ADD_VALUE, d);
        Buffs.add(g, Buffs.STEADY, Buffs.BEAST_STEADY, 1.0, AttributeModifier.Operation.ADD_VALUE, d);
        // ADD_MULTIPLIED_TOTAL with 0.60 × flow multiplies final damage by 1.6 at flow 1.
        Buffs.add(g, Buffs.DAMAGE, Buffs.BEAST_STRENGTH, 0.60 * flow, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, d);
        // beastUp and beastBlow compare against this end time.
        BEAST.put(g.getUUID(), g.level().getGameTime() + d);
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_BEAST, g.position(), d);
        g.level().playSound(null, g.blockPosition(), SoundEvents.RAVAGER_ROAR,
            SoundSource.PLAYERS, .5f, 1.4f);
        return true;
    }

    /**
     * True up to and including the end tick. An entry that has passed its end stays in the map
     * until forget removes it.
     */
    static boolean beastUp(ServerPlayer g) {
        Long end = BEAST.get(g.getUUID());
        return end != null && g.level().getGameTime() <= end;
    }

    /** While thousand_visages is up, blows from an attacker behind the glutton are halved. */
    static float sees(ServerPlayer g, DamageSource src, float amount) {
        Long end = VISAGES.get(g.getUUID());
        Entity from = src.getEntity();
        if (end == null || g.level().getGameTime() > end || from == null) return amount;
        // Only the horizontal direction to the attacker is used.
        Vec3 to = from.position().subtract(g.position()).multiply(1, 0, 1);
        // An attacker standing on the glutton's spot has no usable direction, so the damage is
        // left unchanged.
        if (to.lengthSqr() < 1e-4) return amount;
        // A negative dot means the attacker is more than 90° away from the facing. Facing +Z with
        // an attacker at −Z gives a dot of −1, so 10 damage becomes 5.
        return to.normalize().dot(g.getLookAngle().multiply(1, 0, 1).normalize()) < 0 ? amount * 0.5f : amount;
    }

    /** While carnivorous_beast is up, melee blows shove the target away; the damage is unchanged. */
    static float beastBlow(ServerPlayer g, LivingEntity target, float damage) {
        Long end = BEAST.get(g.getUUID());
        if (end != null && g.level().getGameTime() <= end) {
            // The horizontal shove is 0.9 × Solar.power, with a fixed lift of 0.25.
            float power = Solar.power(g);
            Vec3 shove = target.position().subtract(g.position()).multiply(1, 0, 1)
                .normalize().scale(0.9 * power);
            target.push(shove.x, 0.25, shove.z);
            // Marking the target makes the server send the changed velocity to clients.
            target.hurtMarked = true;
        }
        return damage;
    }

    private static boolean fistKing(ServerPlayer g, float flow, Stomach.Entry s) {
        var end = LEAPT.get(g.getUUID());
        // The window is inclusive. A punch 30 ticks after a leap still gets the bonus, turning
        // flow 1.0 into 1.5.
        if (end != null && g.level().getGameTime() - end <= 30) flow *= 1.5f;   // stronger right after a leap
        // A final copy, because the lambda cannot capture the reassigned flow.
        final float f = flow;
        // The hit lands 6 ticks later, and only if the glutton is still alive. The technique
        // reports true at once, whether or not it connects.
        Later.after(6, () -> { if (g.isAlive()) fistKingHit(g, f); });
        return true;
    }
    private static void fistKingHit(ServerPlayer g, float flow) {
        // Aim is taken when the hit lands, not when the technique was cast.
        LivingEntity t = Palm.aim(g, 4.5);
        var level = g.serverLevel();
        Vec3 arm = g.getEyePosition().add(g.getLookAngle().scale(1.6));
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SWEEP_ATTACK,
            arm.x, arm.y - 0.2, arm.z, 1, 0, 0, 0, 0);
        level.playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
            SoundSource.PLAYERS, 1f, 0.6f);
        if (t == null) return;
        // Resetting invulnerability before each hurt stops the second hit from being swallowed by
        // the invulnerability the first one just set.
        t.invulnerableTime = 0;
        // At flow 1 that is 12 physical damage plus 8 magic damage, before any reductions.
        t.hurt(g.damageSources().playerAttack(g), 12 * flow);
        t.invulnerableTime = 0;
        t.hurt(g.damageSources().indirectMagic(g, g), 8 * flow);
        // A player blocking with a shield has the shield disabled after the blow.
        if (t instanceof Player pb && pb.isBlocking()) pb.disableShield();
        Vec3 shove = t.position().subtract(g.position()).multiply(1, 0, 1)
            .normalize().scale(1.6 * flow);
        t.push(shove.x, .35, shove.z);
        t.hurtMarked = true;
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT,
            t.getX(), t.getY() + 1, t.getZ(), 12, .3, .4, .3, .3);
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_FIST_KING, g.getId(), t.getId(), t.getBoundingBox().getCenter(), g.position(), flow);
    }

    // ── ultimate_palm — a heavy blow that damages or knocks away the target's held weapon ──
    private static boolean ultimatePalm(ServerPlayer g, float flow, Stomach.Entry s) {
        // Lands 6 ticks later, like fist_king, but with no leap bonus.
        Later.after(6, () -> { if (g.isAlive()) ultimatePalmHit(g, flow); });
        return true;
    }
    private static void ultimatePalmHit(ServerPlayer g, float flow) {
        LivingEntity t = Palm.aim(g, 3.5);
        var level = g.serverLevel();
        var arm = g.getEyePosition().add(g.getLookAngle().scale(1.4));
        level.playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
            SoundSource.PLAYERS, 1.2f, 0.5f);
        // A miss only plays a puff of cloud at arm's reach.
        if (t == null) {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
                arm.x, arm.y, arm.z, 8, .1, .1, .1, .15);
            return;
        }
        t.invulnerableTime = 0;
        t.hurt(g.damageSources().playerAttack(g), 14 * flow);
        if (t instanceof Player pb && pb.isBlocking()) pb.disableShield();
        ItemStack held = t.getMainHandItem();
        // Players lose a quarter of the weapon's durability; mobs lose the weapon.
        if (Palm.armed(held) && held.isDamageableItem()) {
            // Integer division: a weapon with 250 max damage loses 62 durability.
            if (t instanceof Player) held.hurtAndBreak(held.getMaxDamage() / 4, t, EquipmentSlot.MAINHAND);
            else {
                // The particle is built from the held stack before the slot is emptied.
                level.sendParticles(new net.minecraft.core.particles.ItemParticleOption(
                        net.minecraft.core.particles.ParticleTypes.ITEM, held),
                    t.getX(), t.getY() + 1, t.getZ(), 16, .2, .2, .2, .15);
                t.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                level.playSound(null, t.blockPosition(), SoundEvents.ITEM_BREAK,
                    SoundSource.PLAYERS, 1f, 0.8f);
            }
        }
        // The knockback is 2.8 × flow, with a lift of 0.45.
        Vec3 p = t.position().subtract(g.position()).multiply(1, 0, 1)
            .normalize().scale(2.8 * flow);
        t.push(p.x, .45, p.z);
        t.hurtMarked = true;
        Vec3 c = t.getBoundingBox().getCenter();
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_ULTIMATE_PALM, g.getId(), t.getId(), c, g.position(), flow);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
            c.x, c.y, c.z, 20, .1, .3, .1, .35);
        level.playSound(null, t.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, .5f, .6f);
    }

    // ── compactor — pulls everything around the aimed point inward, then crushes and slows it ──
    private static boolean compactor(ServerPlayer g, float flow, Stomach.Entry s) {
        var level = g.serverLevel();
        Vec3 eye = g.getEyePosition();
        // A miss still returns the end of the 16-block ray, so the technique always has a centre
        // point.
        var hit = level.clip(new net.minecraft.world.level.ClipContext(eye,
            eye.add(g.getLookAngle().scale(16)), net.minecraft.world.level.ClipContext.Block.COLLIDER,
            net.minecraft.world.level.ClipContext.Fluid.NONE, g));
        Vec3 gz = hit.getLocation();
        // For example, flow 1 gives a radius of 6.
        double r = 4 + 2 * flow;
        // Particles use the ground block, dirt if there is none.
        BlockState soilSt = level.getBlockState(BlockPos.containing(gz).below());
        if (soilSt.isAir()) soilSt = Blocks.DIRT.defaultBlockState();
        var soil = new net.minecraft.core.particles.BlockParticleOption(
            net.minecraft.core.particles.ParticleTypes.BLOCK, soilSt);
        final Vec3 gzF = gz;
        final double rF = r;
        // Targets are caught now; the crush only hits those caught here.
        List<LivingEntity> held = level.getEntitiesOfClass(LivingEntity.class,
            new AABB(gz, gz).inflate(r),
            e -> e != g && e.isAlive() && e.position().distanceTo(gzF) <= rF);
        // Radii r, 2r/3 and r/3 at delays 0, 3 and 6 ticks; with r = 6 those are 6, 4 and 2.
        for (int ring = 0; ring < 3; ring++) {        // three shrinking rings, three ticks apart
            double rr = r * (1 - ring / 3.0);
            Later.after(ring * 3, () -> {
                // 24 points, 15° (π/12) apart, make each ring.
                for (int i = 0; i < 24; i++) {
                    double a = i * Math.PI / 12;
                    level.sendParticles(soil, gzF.x + Math.cos(a) * rr, gzF.y + 0.2,
                        gzF.z + Math.sin(a) * rr, 3, 0.1, 0.3, 0.1, 0.1);
                }
                level.playSound(null, gzF.x, gzF.y, gzF.z, SoundEvents.ROOTED_DIRT_BREAK,
                    SoundSource.PLAYERS, 1f, 0.6f);
            });
        }
        for (LivingEntity u : held) {                 // pull toward the center
            // Velocity is replaced, not added to: each target gets 35% of its horizontal gap to
            // the centre, plus a small hop.
            Vec3 pull = gz.subtract(u.position()).multiply(0.35, 0, 0.35);
            u.setDeltaMovement(pull.x, 0.1, pull.z);
            u.hurtMarked = true;
        }
        // The radius rides in the float slot of the fx message.
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_COMPACTOR, g.getId(), -1, gz, gz, (float) r);
        // The crush comes at tick 9, after the last ring at tick 6.
        Later.after(9, () -> {
            level.sendParticles(soil, gzF.x, gzF.y + .5, gzF.z, 80, .5, .8, .5, .2);
            level.playSound(null, gzF.x, gzF.y, gzF.z, SoundEvents.GRAVEL_BREAK,
                SoundSource.PLAYERS, 1.5f, 0.5f);
            for (LivingEntity u : held) {
                // Targets that died in the meantime are skipped.
                if (!u.isAlive()) continue;
                u.invulnerableTime = 0;
                u.hurt(g.damageSources().playerAttack(g), 12 * flow);
                // Speed is halved for 60 ticks (3 seconds).
                Buffs.add(u, Buffs.SPEED, Buffs.CRUSHED, -0.50,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, 60);
            }
        });
        return true;
    }

    // ── twin_serpent — six-beat flurry ──
    private static boolean twinSerpent(ServerPlayer g, float flow, Stomach.Entry s) {
        for (int i = 0; i < 6; i++) {
            // Even beats use the main hand and odd beats the off hand.
            boolean main = i % 2 == 0; // the hands take turns, beat by beat
            // Beats fall at ticks 1, 3, 5, 7, 9 and 11. Each one aims again, so successive beats
            // can hit different targets.
            Later.after(1 + i * 2, () -> {
                if (!g.isAlive()) return;
                LivingEntity t = Palm.aim(g, 3.8);
                g.swing(main ? net.minecraft.world.InteractionHand.MAIN_HAND
                    : net.minecraft.world.InteractionHand.OFF_HAND, true);
                g.level().playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.PLAYERS, 0.5f, 1.5f);
                GluttonyNetwork.fx(g, GluttonyNetwork.FX_TWIN_CUT, g.position(), main ? 1f : -1f);
                if (t == null) return;
                t.invulnerableTime = 0;
                // 4 × flow per beat, so all six beats on one target total 24 × flow.
                t.hurt(g.damageSources().playerAttack(g), 4 * flow);
            });
        }
        return true;
    }

    // ── snow_vallum ──
    private static boolean snowVallum(ServerPlayer g, float flow, Stomach.Entry s) {
        LivingEntity t = Palm.aim(g, 9);
        // Falls back to the cone search in far(). With no target at all the technique returns
        // false.
        if (t == null) t = far(g, 9);
        if (t == null) return false;
        final LivingEntity t2 = t;
        g.level().playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundSource.PLAYERS, .8f, .6f);
        // A one-element array lets every scheduled step share and change the grabbed flag.
        final boolean[] held = {false};
        // Dash toward the target for up to ten ticks; on contact, grab.
        for (int i = 1; i <= 10; i++) {
            final int since = i;
            Later.after(i, () -> {
                if (held[0] || !g.isAlive() || !t2.isAlive()) return;
                Vec3 gap = t2.position().subtract(g.position());
                Vec3 flatGap = new Vec3(gap.x, 0, gap.z);
                // Contact counts at half the target's width plus 1.1 horizontally; a width of 0.6
                // gives 1.4.
                if (flatGap.length() <= t2.getBbWidth() / 2 + 1.1) {
                    held[0] = true;
                    grab(g, t2, flow);
                    return;
                }
                Vec3 rush = flatGap.normalize();
                // Moves 1.3 blocks per tick horizontally, with upward speed capped at 0.05 so the
                // dash stays low.
                g.setDeltaMovement(rush.x * 1.3,
                    Math.min(0.05, g.getDeltaMovement().y), rush.z * 1.3);
                g.fallDistance = 0;
                g.hurtMarked = true;
            });
        }
        // A dash that never reached the target drops the pose.
        Later.after(11, () -> { if (!held[0]) GluttonyNetwork.pose(g, ""); });
        return true;
    }

    /** Lifts the grabbed target over eight ticks, then slams it down in front of the glutton. */
    private static void grab(ServerPlayer g, LivingEntity t, float flow) {
        // When Seize.refuses returns true, the grab ends with only the pose cleared.
        if (Seize.refuses(t, g, "grab")) { GluttonyNetwork.pose(g, ""); return; }
        g.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        g.hurtMarked = true;
        GluttonyNetwork.pose(g, "vallum_slam");
        // Stops a mob's pathfinding so it does not walk against the lift.
        if (t instanceof net.minecraft.world.entity.Mob mob) mob.getNavigation().stop();
        if (t instanceof ServerPlayer sp) GluttonyNetwork.held(sp, 14);
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_SNOW_GRIP, g.getId(), t.getId(), t.position(), t.position(), 14f);
        g.level().playSound(null, t.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG,
            SoundSource.PLAYERS, .8f, .6f);
        // The direction is fixed at the moment of the grab and reused by every later step.
        Vec3 hugDir = g.getLookAngle().multiply(1, 0, 1).normalize();
        for (int i = 1; i <= 8; i++) {
            float f = i / 8f;
            Later.after(i, () -> {
                if (g.isAlive() && t.isAlive()) {
                    // Across ticks 1 to 8 the target moves from 0.925 to 0.4 blocks ahead and from
                    // 0.8 to 2.2 blocks up, measured from the glutton's feet.
                    Vec3 side = g.position().add(hugDir.scale(1 - 0.6 * f)).add(0, 0.6 + 1.6 * f, 0);
                    t.teleportTo(side.x, side.y, side.z);
                    t.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                    t.fallDistance = 0;
                    t.hurtMarked = true;
                    return;
                }
            });
        }
        // Two ticks after the last lift step, the target is dropped 1.3 blocks ahead at the
        // glutton's height and given downward speed.
        Later.after(10, () -> {
            if (g.isAlive() && t.isAlive()) {
                var level = g.serverLevel();
                Vec3 ball = g.position().add(hugDir.scale(1.3));
                t.teleportTo(ball.x, g.getY(), ball.z);
                t.setDeltaMovement(0, -0.5, 0);
                t.hurtMarked = true;
                t.invulnerableTime = 0;
                // 13 × flow damage.
                t.hurt(g.damageSources().playerAttack(g), 13 * flow);
                // Roots the target for a second.
                Buffs.add(t, Buffs.SPEED, Buffs.GRIP_LEGS, -1.00,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, 20);
                // Debris particles appear only when the block under the target is not air.
                BlockState imp = level.getBlockState(t.blockPosition().below());
                if (!imp.isAir()) level.sendParticles(
                    new net.minecraft.core.particles.BlockParticleOption(
                        net.minecraft.core.particles.ParticleTypes.BLOCK, imp),
                    ball.x, g.getY() + 0.1, ball.z, 40, 0.6, 0.1, 0.6, 0.15);
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.SNOWFLAKE,
                    ball.x, g.getY() + 0.3, ball.z, 20, 0.5, 0.2, 0.5, 0.08);
                level.playSound(null, t.blockPosition(), SoundEvents.PLAYER_BIG_FALL,
                    SoundSource.PLAYERS, 1.2f, 0.6f);
                level.playSound(null, t.blockPosition(), SoundEvents.ANVIL_LAND,
                    SoundSource.PLAYERS, .4f, .5f);
                GluttonyNetwork.fx(g, GluttonyNetwork.FX_SLAM, t.position(), 1f);
            }
        });
    }

    /** Makes living things within 32 blocks glow for the glutton and starts the dodge window. */
    private static boolean thousandVisages(ServerPlayer g, float flow, Stomach.Entry s) {
        // 600 ticks, 30 seconds.
        int dur = 20 * 30;
        var near = new java.util.ArrayList<Integer>();
        // The search box is a cube, so its corners reach farther than 32 blocks. The glutton
        // itself is excluded.
        for (var e : g.level().getEntities(g, g.getBoundingBox().inflate(32),
                e -> e instanceof LivingEntity le && le.isAlive())) near.add(e.getId());
        GluttonyNetwork.glow(g, near, dur);
        // sees and dodges read this end time.
        VISAGES.put(g.getUUID(), g.level().getGameTime() + dur);
        GluttonyNetwork.fxTo(g, GluttonyNetwork.FX_VISAGES, dur);
        return true;
    }

    /** Whether the glutton dodges this damage: only while thousand_visages is up. */
    static boolean dodges(ServerPlayer g, DamageSource src) {
        Long end = VISAGES.get(g.getUUID());
        if (end == null || g.level().getGameTime() > end) return false;
        // Damage tagged as bypassing invulnerability is never dodged.
        return !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** A sidestep away from the source of a dodged blow, at most once every 8 ticks. */
    static void dodge(ServerPlayer g, DamageSource src) {
        long now = g.level().getGameTime();
        Long last = LAST_DODGE.get(g.getUUID());
        // With the last dodge at tick 100, tick 107 is skipped and tick 108 may step.
        if (last != null && now - last < 8) return;
        Vec3 from = src.getSourcePosition();
        // A source without a position gives no step, and its time is not recorded.
        if (from == null) return;
        LAST_DODGE.put(g.getUUID(), now);
        Vec3 facing = g.getLookAngle().multiply(1, 0, 1).normalize();
        Vec3 side = new Vec3(-facing.z, 0, facing.x);   // your right, flat
        Vec3 threat = from.subtract(g.position()).multiply(1, 0, 1);
        // A negative dot puts the threat on the left, so the step goes right. A threat on the
        // glutton's own spot gets a coin flip.
        boolean right = threat.lengthSqr() > 1e-4 ? threat.dot(side) < 0   // away from the side it came from
            : g.getRandom().nextBoolean();
        // A threat within about ±11° of straight ahead or behind also gets a coin flip.
        if (Math.abs(threat.normalize().dot(side)) < 0.2) right = g.getRandom().nextBoolean(); // dead ahead, guess
        Vec3 step = side.scale(right ? 0.55 : -0.55);
        // Steps 0.55 sideways with at least 0.12 upward speed.
        g.setDeltaMovement(step.x, Math.max(0.12, g.getDeltaMovement().y), step.z);
        g.hurtMarked = true;
        GluttonyNetwork.pose(g, right ? "dodge_right" : "dodge_left");
        g.level().playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_NODAMAGE,
            SoundSource.PLAYERS, 0.8f, 1.6f);
    }

    // ── instinct — a short speed boost ──
    private static boolean instinct(ServerPlayer g, float flow, Stomach.Entry s) {
        // Flow 1 gives 160 ticks at +35% speed; flow 0.5 gives 80 ticks at +17.5%.
        int d = Math.round(160 * flow);
        Buffs.add(g, Buffs.SPEED, Buffs.INSTINCT_SPEED, 0.35 * flow,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, d);
        return true;
    }

    // ── mimic — ranged mobs fire their own attack; others become a melee swing ──
    /** The glutton a mimicked ranged attack is being fired for, while it runs. */
    static net.minecraft.server.level.ServerPlayer mimicking;
    private static boolean mimic(ServerPlayer g, String type, float flow) {
        var et = Shooter.type(type);
        if (et == null) return false;
        ServerLevel level = g.serverLevel();
        // create builds an entity without spawning it into the level.
        Entity created = et.create(level);
        if (created instanceof LivingEntity m) {
            // Looked up before the branch, so the melee path uses it too, for its return value.
            LivingEntity target = far(g, 32);
            m.moveTo(g.getX(), g.getY(), g.getZ(), g.getYRot(), g.getXRot());
            m.setYHeadRot(g.getYHeadRot());
            if (m instanceof net.minecraft.world.entity.monster.RangedAttackMob shooter
                    && target != null) {
                // A throwaway copy fires from the glutton's position and look.
                mimicking = g;
                // The finally block clears mimicking and discards the copy even if the attack
                // throws.
                try {
                    shooter.performRangedAttack(target, Math.max(0.1f, flow));
                } finally { mimicking = null; m.discard(); }
                return true;
            }
            // Melee: the mob's base attack damage scales the swing.
            float str = m.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? (float) m.getAttributeBaseValue(Attributes.ATTACK_DAMAGE) : 3f;
            m.discard();
            LivingEntity hit = Palm.aim(g, 4);
            g.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
            // A miss returns true only when far() found something in sight within 32 blocks.
            if (hit == null) return target != null;
            hit.invulnerableTime = 0;
            // Base damage 3 at flow 1 gives 4.5; base damage 1 gives 1.5, which is raised to the
            // floor of 3.
            hit.hurt(g.damageSources().playerAttack(g), Math.max(3, str * 1.5f * flow));
            Vec3 p = hit.position().subtract(g.position()).multiply(1, 0, 1)
                .normalize().scale(0.6 * flow);
            hit.push(p.x, .2, p.z);
            hit.hurtMarked = true;
            return true;
        }
        // A type that does not create a LivingEntity cannot be mimicked.
        return false;
    }

    /** The aimed target, else the living thing in sight closest to the look direction within reach. */
    static LivingEntity far(ServerPlayer g, double d) {
        LivingEntity hit = Palm.aim(g, d);
        if (hit != null) return hit;
        Vec3 eye = g.getEyePosition(), look = g.getLookAngle();
        LivingEntity best = null;
        // acos(0.97) is about 14°. The strict comparison means a candidate must beat the cone edge
        // and then every earlier pick.
        double bestDot = 0.97;                          // within ~14° of the look
        for (var e : g.level().getEntities(g, g.getBoundingBox().inflate(d),
                e -> e instanceof LivingEntity le && le.isAlive() && !le.isSpectator())) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            // The box query is cubic, so true distance from the eye to the box centre is checked
            // here.
            if (to.length() > d) continue;
            double dot = to.normalize().dot(look);
            // The winner is the one closest to the look direction, not the nearest one, and it
            // must be in line of sight.
            if (dot > bestDot && g.hasLineOfSight(e)) { bestDot = dot; best = (LivingEntity) e; }
        }
        return best;
    }

    // ── signature — the eaten player's saved item: a weapon swing, or a short loan of the item ──
    private static boolean signature(ServerPlayer g, float flow, Stomach.Entry s) {
        // A missing entry or item means no signature can be used.
        if (s == null || s.item.isEmpty()) return false;
        var sig = Memories.load(s.item);
        if (sig.isEmpty()) return false;
        if (Palm.armed(sig)) {
            // Damage is 1 plus the weapon's main-hand attack damage modifiers.
            double dmg = 1;
            // A single main-hand modifier of 6 gives 1 + 6 = 7 damage, multiplied by flow.
            for (var mod : sig.getAttributeModifiers().modifiers())
                if (mod.attribute().equals(Attributes.ATTACK_DAMAGE)
                        && mod.slot().test(EquipmentSlot.MAINHAND))
                    dmg += mod.modifier().amount();
            LivingEntity t = Palm.aim(g, 4);
            g.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
            g.level().playSound(null, g.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, .7f, 1.1f);
            // A swing that hits nothing still counts as used.
            if (t == null) return true;
            t.invulnerableTime = 0;
            t.hurt(g.damageSources().playerAttack(g), (float) (dmg * flow));
            return true;
        }
        var use = sig.getUseAnimation();
        // Food and drink are never lent.
        if (use == net.minecraft.world.item.UseAnim.EAT
                || use == net.minecraft.world.item.UseAnim.DRINK) return false;
        // The copy replaces the selected slot while it is used, then the real item goes back.
        restoreLent(g);   // an earlier loan is returned first
        int slot = g.getInventory().selected;
        var held = g.getInventory().getItem(slot);
        // The copy sits in the selected slot until back runs.
        g.getInventory().setItem(slot, sig);
        Runnable back = () -> {
            if (g.isUsingItem()) g.releaseUsingItem();
            // Hands swapped meanwhile: the copy leaves the off hand, and what took its slot goes there.
            if (g.getOffhandItem() == sig)
                g.setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, g.getInventory().getItem(slot));
            g.getInventory().setItem(slot, held);
            LENT.remove(g.getUUID());
        };
        // Stored before use(), so that restoreLent or forget during the use can find and return
        // it.
        LENT.put(g.getUUID(), back);
        sig.use(g.level(), g, net.minecraft.world.InteractionHand.MAIN_HAND);
        // Only an item that entered its use state is held. A use duration of 72000 is cut to 20
        // ticks, and 0 is raised to 1.
        if (g.isUsingItem()) {
            // Held for the item's use duration, at most 20 ticks.
            Later.after(Math.min(20, Math.max(1, sig.getUseDuration(g))), () -> {
                Runnable pending = LENT.get(g.getUUID());
                // Compared by identity, so a newer loan or an earlier return makes this callback
                // do nothing.
                if (pending == back) { if (g.isUsingItem()) g.releaseUsingItem(); pending.run(); }
            });
        } else back.run();
        return true;
    }

    /** The pending give-back of each glutton's loaned item. */
    private static final Map<UUID, Runnable> LENT = new HashMap<>();

    /** Returns a loaned item now, if any. */
    static void restoreLent(ServerPlayer g) {
        // The entry is removed before it runs, so a second call finds nothing.
        Runnable back = LENT.remove(g.getUUID());
        if (back != null) back.run();
    }

    /** Returns any loan and clears the glutton's technique state. */
    static void forget(ServerPlayer g) {
        // The loan is returned first, while the glutton's slot still holds the copy.
        restoreLent(g);
        BEAST.remove(g.getUUID());
        LEAPT.remove(g.getUUID());
        VISAGES.remove(g.getUUID());
    }

    /** The body type behind a technique: the shortest FROM key, else an ESSENCE key, else the player. */
    static String bodyOf(String id) {
        // Ties between keys of equal length go to whichever comes first in HashMap order.
        String a = null;
        for (var e : FROM.entrySet())
            if (e.getValue().contains(id) && (a == null || e.getKey().length() < a.length())) a = e.getKey();
        if (a != null) return a;
        // The first ESSENCE key found, in HashMap order. For carnivorous_beast it may be either
        // warden or ravager; leaper gives "minecraft:enderman".
        for (var e : ESSENCE.entrySet())
            if (e.getValue().contains(id)) return e.getKey();
        return "minecraft:player";
    }

    /** Grants a canon technique through a new stomach entry for its body type. */
    static boolean grant(ServerPlayer g, String id) {
        var st = Stomach.of(g.server);
        // Any CANON id qualifies, including ids registered through beast(), such as instinct.
        if (!CANON.containsKey(id)) return false;
        if (st.techniques().containsKey(id)) {
            // Already held: only an unnamed, lifeless mob entry can still have its name taken.
            Stomach.Entry had = st.find(st.techniques().get(id));
            // The entry must exist, must not be a player, must have empty life and must not have
            // had its name taken.
            if (had != null && !had.player && had.life.isEmpty() && !had.nameTaken) {
                had.nameTaken = true;
                // Marks the stomach as changed so the flag is saved.
                st.setDirty();
                return true;
            }
            return false;
        }
        var e = new Stomach.Entry();
        // A random victim UUID gives the entry a fresh identity, from which Names.of builds its
        // name.
        e.victim = UUID.randomUUID();
        e.type = bodyOf(id);
        e.name = Names.of(e.type, e.victim);
        // Memory and name start as taken, so the entry carries only its technique.
        e.memoryTaken = true;
        e.nameTaken = true;
        e.eatenAt = g.level().getGameTime();
        e.techniques.add(id);
        st.add(e);
        return true;
    }

    /**
     * True also for ids registered through beast(), since they share CANON.
     */
    static boolean canon(String id) { return CANON.containsKey(id); }
}
