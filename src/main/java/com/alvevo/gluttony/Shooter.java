package com.alvevo.gluttony;

import com.alvevo.authcore.api.AutoLogs;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Fires projectiles by entity id on behalf of a player, and finds the projectile a modded
 * creature most likely uses from its own mod.
 * <p>
 * Only projectiles whose classes never cast their owner to a living type a player is not
 * are fired.
 */
final class Shooter {

    /**
     * Safety verdicts per type; each type is inspected once.
     */
    private static final Map<EntityType<?>, Boolean> SAFE = new HashMap<>();

    private Shooter() {}

    static EntityType<?> type(String id) {
        var rl = ResourceLocation.tryParse(id);
        // get on a missing key would return the entity registry's default type, so the key is
        // checked first. Unparsable or unknown ids give null.
        return rl != null && BuiltInRegistries.ENTITY_TYPE.containsKey(rl)
                ? BuiltInRegistries.ENTITY_TYPE.get(rl) : null;
    }

    /**
     * Whether the type is a projectile that can be fired with a player as owner: every class
     * in its hierarchy outside {@code net.minecraft.} must pass {@link #castsOnlyToPlayers}.
     * The answer is cached per type; any failure counts as unsafe.
     */
    static boolean safe(EntityType<?> type, Level level) {
        return SAFE.computeIfAbsent(type, t -> {
            try {
                // An instance is created only to learn its runtime class, then discarded.
                var p = t.create(level);
                if (!(p instanceof Projectile)) return false;
                Class<?> c = p.getClass();
                p.discard();
                // The walk goes up to the first net.minecraft class; that class and its supertypes
                // are not inspected.
                for (; c != null && !c.getName().startsWith("net.minecraft."); c = c.getSuperclass()) {
                    if (!castsOnlyToPlayers(c)) {
                        AutoLogs.info(GluttonyMod.LOGGER,
                                "[Gluttony] {} is not thrown: it treats its owner as something a player is not", t);
                        return false;
                    }
                }
                return true;
            } catch (Throwable e) {
                return false;
            }
        });
    }

    /**
     * Reads the class bytes and checks every {@code CHECKCAST}: a cast to a living-entity
     * type that a server player is not fails the class. A class whose bytes cannot be
     * found fails as well.
     */
    private static boolean castsOnlyToPlayers(Class<?> c) throws IOException {
        String res = c.getName().replace('.', '/') + ".class";
        ClassLoader cl = c.getClassLoader();
        // Classes without a class loader fail, since their bytes cannot be looked up.
        try (var in = cl == null ? null : cl.getResourceAsStream(res)) {
            if (in == null) return false;
            boolean[] ok = {true};
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        public void visitTypeInsn(int op, String type) {
                            // Array casts are skipped, and after the first failing cast nothing
                            // more is checked.
                            if (op != Opcodes.CHECKCAST || !ok[0] || type.startsWith("[")) return;
                            try {
                                // load without initialising
                                var target = Class.forName(type.replace('/', '.'), false, cl);
                                // a cast to something a player is, or to a non-living type, is fine
                                if (LivingEntity.class.isAssignableFrom(target) && !target.isAssignableFrom(ServerPlayer.class)) ok[0] = false;
                            } catch (Throwable ignored) {
                                // types that cannot be loaded are skipped
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return ok[0];
        }
    }

    private static final Map<EntityType<?>, String> OWN = new HashMap<>();
    // words that mark an entity id as a projectile, best first
    private static final List<String> SHOT_WORDS = List.of(
        "fireball", "orb", "bullet", "missile", "laser", "beam", "spear", "blast", "charge",
        "shard", "skull", "rocket", "bomb", "arrow", "spit", "ball", "bolt", "projectile", "shot",
        "flame", "spike", "javelin", "breath", "wave", "pulse", "dart", "needle", "lance",
        "meteor", "star", "rune", "feather", "cannon");
    // tokens too generic to tie a creature to its projectile
    private static final Set<String> STOP = Set.of("the", "boss", "mini",
        "baby", "king", "queen", "lord", "giant", "great", "ancient", "elder", "entity",
        "servant", "guardian", "spider", "guard", "knight", "golem", "skeleton", "zombie",
        "slime", "minion", "warrior", "soldier", "phantom", "mutant", "fire", "ice", "dark",
        "void", "spawner");

    /**
     * The id of a safe projectile from the creature's own mod that shares the most name tokens
     * with it, ties going to the better shot word; empty for vanilla creatures or when none
     * is found. Cached per creature type.
     */
    static String own(EntityType<?> creature, Level level) {
        return OWN.computeIfAbsent(creature, c -> {
            var mine = BuiltInRegistries.ENTITY_TYPE.getKey(c);
            if (mine.getNamespace().equals("minecraft")) return "";
            var name = new HashSet<String>();
            // Tokens come from splitting the path on '_' and '/'. For example, fire_dragon gives
            // only dragon, since fire is a stop word.
            for (String t : mine.getPath().split("[_/]"))
                if (t.length() >= 4 && !STOP.contains(t)) name.add(t);
            if (name.isEmpty()) return "";
            String best = "";
            int bestN = 0, bestPlaus = Integer.MAX_VALUE;
            for (var e : BuiltInRegistries.ENTITY_TYPE.keySet()) {
                if (!e.getNamespace().equals(mine.getNamespace()) || e.equals(mine)) continue;
                var parts = List.of(e.getPath().split("[_/]"));
                int n = 0;
                // This counts the candidate tokens shared with the creature's name.
                for (String t : parts) if (name.contains(t)) n++;
                if (n == 0) continue;
                // rank by the best shot word in the id; ids with none are skipped
                int plaus = SHOT_WORDS.size();
                for (String t : parts)
                    plaus = Math.min(plaus, SHOT_WORDS.indexOf(t) < 0 ? plaus : SHOT_WORDS.indexOf(t));
                if (plaus == SHOT_WORDS.size()) continue;
                // More shared tokens wins, and on an equal count the lower shot-word index wins. A
                // full tie keeps the earlier registry entry.
                if (!(n > bestN || n == bestN && plaus < bestPlaus)) continue;
                var proj = BuiltInRegistries.ENTITY_TYPE.get(e);
                // Safety is only checked for candidates that would win.
                if (!safe(proj, level)) continue;
                best = e.toString(); bestN = n; bestPlaus = plaus;
            }
            return best;
        });
    }

    /**
     * Spawns one projectile of the given id just in front of the shooter's eyes, owned by the
     * shooter and fired along the look direction. Returns whether one was fired.
     */
    static boolean shoot(ServerPlayer shooter, String entityId, float power) {
        var type = type(entityId);
        if (type == null || !safe(type, shooter.level())) return false;
        var made = type.create(shooter.level());
        if (!(made instanceof Projectile p)) return false;
        var look = shooter.getLookAngle();
        // The projectile spawns 1.2 blocks ahead along the look and 0.2 below eye height.
        var at = shooter.getEyePosition().add(look.scale(1.2)).subtract(0, 0.2, 0);
        p.setOwner(shooter);
        p.moveTo(at.x, at.y, at.z, shooter.getYRot(), shooter.getXRot());
        // Hurting projectiles get a fixed acceleration of 0.1, whatever their type sets.
        if (p instanceof AbstractHurtingProjectile h) h.accelerationPower = 0.1;
        // Speed is 1.6 times power, with power floored at 0.5, so the minimum is 0.8. Inaccuracy
        // is 1.0.
        p.shoot(look.x, look.y, look.z, 1.6f * Math.max(0.5f, power), 1.0f);
        shooter.level().addFreshEntity(p);
        shooter.swing(InteractionHand.MAIN_HAND, true);
        return true;
    }
}
