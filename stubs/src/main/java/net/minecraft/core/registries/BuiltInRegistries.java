// Stand-in for BuiltInRegistries (Minecraft): only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The game's registries. Each names the class whose constants register the vanilla entries
 * (loaded on first use), and REGISTRY finds a registry by its key's location.
 */
public class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> WRITABLE_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<? extends Registry<?>> REGISTRY = WRITABLE_REGISTRY;

    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "net.minecraft.world.level.block.Blocks", "air");
    public static final Registry<Item> ITEM = make(Registries.ITEM, "net.minecraft.world.item.Items", "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "net.minecraft.world.entity.EntityType", "pig");
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, "net.minecraft.world.effect.MobEffects", null);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, "net.minecraft.sounds.SoundEvents", null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, "net.minecraft.core.particles.ParticleTypes", null);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE, "net.minecraft.world.entity.ai.attributes.Attributes", null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, "net.minecraft.core.component.DataComponents", null);

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String bootstrapClass, String defaultId) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, bootstrapClass,
                defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId));
        WRITABLE_REGISTRY.register((ResourceKey) ResourceKey.create(WRITABLE_REGISTRY.key(), key.location()), registry);
        return registry;
    }
}
