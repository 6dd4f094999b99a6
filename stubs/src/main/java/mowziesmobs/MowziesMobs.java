// Stands in for Mowzie's Mobs: the registry ids that compat/MowzieCompat looks up, and a projectile (Shooter.own), plain.
package mowziesmobs;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod: two creatures, the effects they give, and the umvuthi's projectile. */
@Mod("mowziesmobs")
public final class MowziesMobs {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "mowziesmobs");
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "mowziesmobs");

    static {
        ENTITIES.register("umvuthi", () -> EntityType.Builder.of(Creature::new, MobCategory.MONSTER).sized(1.5F, 3.2F).build("umvuthi"));
        ENTITIES.register("sculptor", () -> EntityType.Builder.of(Creature::new, MobCategory.MONSTER).sized(1.5F, 3.0F).build("sculptor"));
        ENTITIES.register("umvuthi_orb", () -> EntityType.Builder.<Orb>of(Orb::new, MobCategory.MISC).sized(0.5F, 0.5F).build("umvuthi_orb"));
        EFFECTS.register("suns_blessing", () -> new MobEffect(0xFFC21C) {});
        EFFECTS.register("geomancy", () -> new MobEffect(0x8A6B4C) {});
    }

    public MowziesMobs(IEventBus modBus, ModContainer container) {
        ENTITIES.register(modBus);
        EFFECTS.register(modBus);
    }

    /** One of the mod's creatures; no AI here. */
    public static class Creature extends PathfinderMob {
        public Creature(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }
    }

    /** The umvuthi's shot: it flies until it hits a block. */
    public static class Orb extends AbstractHurtingProjectile {
        public Orb(EntityType<? extends Orb> type, Level level) {
            super(type, level);
        }
    }
}
