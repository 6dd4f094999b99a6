// Stands in for Viltrumite Core: the mod's loading, which registers its Viltrumite creature.
package dev.baranhan.viltrumitecore;

import dev.baranhan.viltrumitecore.entity.ViltrumiteFakePlayer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod: its Viltrumite creature, "viltrumitecore:viltrumite". */
@Mod("viltrumitecore")
public final class ViltrumiteCore {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "viltrumitecore");

    static {
        ENTITIES.register("viltrumite", () -> EntityType.Builder.of(ViltrumiteFakePlayer::new, MobCategory.MONSTER)
                .sized(0.6F, 1.8F).build("viltrumite"));
    }

    public ViltrumiteCore(IEventBus modBus, ModContainer container) {
        ENTITIES.register(modBus);
    }
}
