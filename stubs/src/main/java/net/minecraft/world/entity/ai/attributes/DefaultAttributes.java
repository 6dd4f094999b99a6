// Stand-in for DefaultAttributes (Minecraft): the attribute base values of each living kind.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, Map<Holder<Attribute>, Double>> BASE = new HashMap<>();

    static {
        put(EntityType.PLAYER, 20, 0.1, 1.0);
        BASE.get(EntityType.PLAYER).put(Attributes.ATTACK_SPEED, 4.0);
        put(EntityType.ZOMBIE, 20, 0.23, 3.0);
        BASE.get(EntityType.ZOMBIE).put(Attributes.ARMOR, 2.0);
        put(EntityType.SKELETON, 20, 0.25, 2.0);
        put(EntityType.CREEPER, 20, 0.25, 2.0);
        put(EntityType.ENDERMAN, 40, 0.3, 7.0);
        put(EntityType.WOLF, 8, 0.3, 4.0);
        put(EntityType.ENDER_DRAGON, 200, 0.7, 2.0);
        put(EntityType.VILLAGER, 20, 0.5, -1);
        put(EntityType.PIG, 10, 0.25, -1);
        put(EntityType.COW, 10, 0.2, -1);
        put(EntityType.ALLAY, 20, 0.1, 2.0);
    }

    /** Every living entity has health, armor, toughness, knockback resistance and speed; attack damage when given (not -1). */
    private static void put(EntityType<?> type, double health, double speed, double attack) {
        Map<Holder<Attribute>, Double> base = living();
        base.put(Attributes.MAX_HEALTH, health);
        base.put(Attributes.MOVEMENT_SPEED, speed);
        if (attack >= 0) base.put(Attributes.ATTACK_DAMAGE, attack);
        BASE.put(type, base);
    }

    /**
     * Only five attributes here; Minecraft's living set also has gravity, scale and step height,
     * and its mobs get follow range.
     */
    private static Map<Holder<Attribute>, Double> living() {
        Map<Holder<Attribute>, Double> base = new HashMap<>();
        for (Holder<Attribute> a : new Holder[] {Attributes.MAX_HEALTH, Attributes.ARMOR,
                Attributes.ARMOR_TOUGHNESS, Attributes.KNOCKBACK_RESISTANCE, Attributes.MOVEMENT_SPEED})
            base.put(a, a.value().getDefaultValue());
        return base;
    }

    /** The base values for a kind; a kind not listed gets the plain living set. */
    public static Map<Holder<Attribute>, Double> getSupplier(EntityType<?> type) {
        return BASE.getOrDefault(type, living());
    }
}
