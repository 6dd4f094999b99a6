/*
 * Applies attribute modifiers that expire on their own, tracked in one static list of timed
 * records. Add turns a fixed technique UUID into a namespaced modifier id, replaces any modifier
 * with that id, and resets the record's expiry from the holder's game time. Tick removes the
 * modifier and record once the time has passed or the holder is dead or removed. Has, rooted and
 * springy answer from the records, not from the attribute.
 */
package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Timed transient attribute modifiers granted by techniques. Each expires after its duration or
 * when its holder dies or is removed. Ids are fixed per technique so a reapply replaces the old one.
 */
final class Buffs {
    private Buffs() {}

    static final UUID BEAST_ARMOR = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a01");
    static final UUID BEAST_TOUGH = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a02");
    static final UUID BEAST_STEADY = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a03");
    static final UUID BEAST_STRENGTH = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a04");
    static final UUID INSTINCT_SPEED = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a05");

    static final UUID GRIP_LEGS = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a06");
    static final UUID GRIP_ARMS = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a07");
    static final UUID CRUSHED = UUID.fromString("6d1f0c2a-6b1e-4b1a-9a51-2c0e5b9f1a08");

    /**
     * The holder is kept by reference and matched by identity (==), not by UUID.
     */
    private record Timed(LivingEntity who, Holder<Attribute> attribute, UUID id, long until) {}
    private static final List<Timed> ACTIVE = new ArrayList<>();

    /** Modifier id for a technique uuid, namespaced to this mod. */
    static ResourceLocation rl(UUID id) {
        // The same UUID always maps to the same id, so a later removal finds the modifier that add
        // put on.
        return GluttonyMod.id("technique_" + id);
    }

    /** Add a transient modifier that removes itself after [ticks]. Refreshes in place. */
    static void add(LivingEntity who, Holder<Attribute> attribute, UUID id, double amount,
                    AttributeModifier.Operation op, int ticks) {
        AttributeInstance inst = who.getAttribute(attribute);
        // An entity without this attribute gets neither a modifier nor a timer.
        if (inst == null) return;
        // Removing the old modifier first lets a reapply replace it instead of clashing with the
        // same id.
        inst.removeModifier(rl(id));
        inst.addTransientModifier(new AttributeModifier(rl(id), amount, op));
        // Keeps at most one record per holder and id, so the refreshed expiry is the only one
        // tracked.
        ACTIVE.removeIf(t -> t.who == who && t.id.equals(id));
        // At game time 1000 with ticks = 100, the record expires on the first tick with now >=
        // 1100.
        ACTIVE.add(new Timed(who, attribute, id, who.level().getGameTime() + ticks));
    }

    /**
     * Stays true until tick drops the record, even if the modifier was taken off some other way.
     */
    static boolean has(LivingEntity who, UUID id) {
        for (Timed t : ACTIVE) if (t.who == who && t.id.equals(id)) return true;
        return false;
    }

    static boolean rooted(LivingEntity who) {
        return has(who, GRIP_LEGS);
    } 

    static boolean springy(LivingEntity who) {
        return has(who, INSTINCT_SPEED);
    }

    static void tick(long now) {
        Iterator<Timed> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Timed t = it.next();
            // A record survives only while it is before its expiry and its holder is alive and
            // still in the world.
            if (now < t.until && t.who.isAlive() && !t.who.isRemoved()) continue;
            AttributeInstance inst = t.who.getAttribute(t.attribute);
            // If the attribute is gone, the record is still dropped.
            if (inst != null) inst.removeModifier(rl(t.id));
            it.remove();
        }
    }

    static void clear() {
        // Only the records are dropped; modifiers already on entities are not touched here.
        ACTIVE.clear();
    }

    // Shorthands for the attributes techniques touch.
    static final Holder<Attribute> ARMOR = Attributes.ARMOR;
    static final Holder<Attribute> TOUGHNESS = Attributes.ARMOR_TOUGHNESS;
    /**
     * Knockback resistance, the attribute paired with BEAST_STEADY.
     */
    static final Holder<Attribute> STEADY = Attributes.KNOCKBACK_RESISTANCE;
    static final Holder<Attribute> DAMAGE = Attributes.ATTACK_DAMAGE;
    static final Holder<Attribute> SPEED = Attributes.MOVEMENT_SPEED;
}
