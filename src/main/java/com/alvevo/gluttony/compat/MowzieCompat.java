package com.alvevo.gluttony.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Mowzie's Mobs. Eating Umvuthi or the Sculptor, or anything under the effect they
 * give, yields that effect as a power; using it gives the effect to the glutton for
 * a while.
 */
public final class MowzieCompat implements PowerAdapter {

    public static final String PREFIX = "mz:";

    // Entity type to the effect it gives.
    private static final Map<String, String> GIVER = Map.of(
            "mowziesmobs:umvuthi", "mowziesmobs:suns_blessing",
            "mowziesmobs:sculptor", "mowziesmobs:geomancy");

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        List<String> out = new ArrayList<>();
        // An entity type that gives no effect adds nothing here.
        String given = GIVER.get(BuiltInRegistries.ENTITY_TYPE.getKey(eaten.getType()).toString());
        if (given != null) {
            out.add(PREFIX + given);
        }
        // The effect also counts when the eaten carries it.
        for (String effect : GIVER.values()) {
            // When Mowzie's Mobs is absent, the effect is unregistered and skipped.
            Holder.Reference<MobEffect> e = BuiltInRegistries.MOB_EFFECT
                    .getHolder(ResourceLocation.parse(effect)).orElse(null);
            // Eating Umvuthi while it carries its own effect still lists the effect once.
            if (e != null && eaten.hasEffect(e) && !out.contains(PREFIX + effect)) {
                out.add(PREFIX + effect);
            }
        }
        return out;
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power) {
        Holder.Reference<MobEffect> e = BuiltInRegistries.MOB_EFFECT
                .getHolder(ResourceLocation.tryParse(technique.substring(PREFIX.length()))).orElse(null);
        if (e == null) {
            return false;
        }
        // The duration is 1200 ticks at power 1, at amplifier 0, not ambient, with particles and
        // icon shown. addEffect gives false when the effect cannot be applied.
        return glutton.addEffect(new MobEffectInstance(e, Math.round(1200 * power), 0, false, true, true));
    }

    @Override
    public int cooldown(String technique) {
        // Twice the 1200-tick effect at power 1.
        return 2400;
    }
}
