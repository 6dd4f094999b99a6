/*
 * Declares the mod's content and wires it into startup. Static deferred registers collect sounds,
 * particle types, items and one entity type as suppliers, and the constructor attaches each
 * register to the mod event bus so their entries are created when the game's registries are
 * filled. The constructor also registers the common config and a setup listener, which queues the
 * authority and network registration onto the main thread.
 */
package com.alvevo.gluttony;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(GluttonyMod.MOD_ID)
public class GluttonyMod {

    /**
     * Namespace for every register here and for every id built by id(), so changing it renames all
     * registered content.
     */
    public static final String MOD_ID = "reauthgluttony";
    public static final Logger LOGGER = LogUtils.getLogger();

    // ---------------------------------------------------------------- content

    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(Registries.SOUND_EVENT, MOD_ID);

    public static final DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(Registries.ITEM, MOD_ID);
    /**
     * Both cores are SoulCore instances that differ only in the flag passed to the constructor.
     */
    public static final DeferredHolder<Item, SoulCore> MEMORY_CORE =
        ITEMS.register("memory_core", () -> new SoulCore(true));
    public static final DeferredHolder<Item, SoulCore> IDENTITY_CORE =
        ITEMS.register("identity_core", () -> new SoulCore(false));

    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);

    /**
     * A small misc-category body, 0.6 wide and 0.4 tall, tracked by clients within 10 chunks and
     * sent position updates every 40 ticks, which is every two seconds.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RemBody>> REM_BODY =
        ENTITIES.register("rem_body", () -> EntityType.Builder.<RemBody>of(RemBody::new, MobCategory.MISC)
            .sized(0.6F, 0.4F)
            .clientTrackingRange(10)
            .updateInterval(40)
            .build("rem_body"));

    /**
     * Each sound goes through sound(), which reads SOUNDS, so these fields must stay declared
     * below SOUNDS or static initialisation would hit a null register.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent>
        ITADAKIMASU = sound("itadakimasu"),
        GOCHISOUSAMA = sound("gochisousama"),
        SOLAR_SWITCH = sound("solar_switch"),
        LICK = sound("lick"),
        ITADAKILICK = sound("itadakilick"),
        EAT_START = sound("eat_start"),
        CLASH = sound("clash"),
        EAT_READY = sound("eat_ready"),
        VOMIT_SOUND = sound("vomit"),
        RETCH = sound("retch"),
        PARRY = sound("parry"),
        GROWL = sound("growl"),
        WHISPER = sound("whisper"),
        SOLAR = sound("solar_eclipse");

    /**
     * The boolean is the particle type's override-limiter flag: true for SPARK and GLINT, false
     * for VOMIT.
     */
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, net.minecraft.core.particles.SimpleParticleType>
        SPARK = PARTICLES.register("spark",
            () -> new net.minecraft.core.particles.SimpleParticleType(true));

    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, net.minecraft.core.particles.SimpleParticleType>
        GLINT = PARTICLES.register("glint",
            () -> new net.minecraft.core.particles.SimpleParticleType(true));

    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, net.minecraft.core.particles.SimpleParticleType>
        VOMIT = PARTICLES.register("vomit",
            () -> new net.minecraft.core.particles.SimpleParticleType(false));

    // ----------------------------------------------------------------- boot

    public GluttonyMod(IEventBus modBus, ModContainer container) {
        // Registers must join the mod bus here in the constructor, before registry events fire, or
        // their holders would never be filled.
        SOUNDS.register(modBus);
        PARTICLES.register(modBus);
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::setup);
        container.registerConfig(ModConfig.Type.COMMON, GluttonyConfig.SPEC);
    }

    private void setup(final FMLCommonSetupEvent event) {
        // Common setup can run off the main thread, so the two registrations are queued to run on
        // it afterwards.
        event.enqueueWork(() -> {
            GluttonyAuthority.register();
            GluttonyNetwork.register();
        });

        LOGGER.info("Gluttony is awake. Itadakimasu.");
    }

    // --------------------------------------------------------------- helpers

    public static ResourceLocation id(String path) {
        // Example: id("lick") gives reauthgluttony:lick. For a path with illegal characters,
        // tryParse returns null instead of throwing.
        return ResourceLocation.tryParse(MOD_ID + ":" + path);
    }

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // The supplier defers building the event until the sound registry fires. A variable-range
        // event has no fixed hearing distance.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id(name)));
    }
}
