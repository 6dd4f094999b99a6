// Stand-in for ParticleTypes (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** The vanilla particles the mod shows, registered under their vanilla ids. */
public class ParticleTypes {
    public static final SimpleParticleType BUBBLE = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "bubble", new SimpleParticleType(false));
    public static final SimpleParticleType CLOUD = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "cloud", new SimpleParticleType(false));
    public static final SimpleParticleType CRIT = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "crit", new SimpleParticleType(false));
    public static final SimpleParticleType END_ROD = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "explosion", new SimpleParticleType(false));
    public static final SimpleParticleType FLAME = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "flame", new SimpleParticleType(false));
    public static final SimpleParticleType FLASH = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "flash", new SimpleParticleType(false));
    public static final SimpleParticleType ITEM_SLIME = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "item_slime", new SimpleParticleType(false));
    public static final SimpleParticleType POOF = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "poof", new SimpleParticleType(false));
    public static final SimpleParticleType PORTAL = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "portal", new SimpleParticleType(false));
    public static final SimpleParticleType SMOKE = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "smoke", new SimpleParticleType(false));
    public static final SimpleParticleType SNOWFLAKE = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType SONIC_BOOM = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "sonic_boom", new SimpleParticleType(false));
    public static final SimpleParticleType SPLASH = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "splash", new SimpleParticleType(false));
    public static final SimpleParticleType SQUID_INK = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "squid_ink", new SimpleParticleType(false));
    public static final SimpleParticleType SWEEP_ATTACK = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "sweep_attack", new SimpleParticleType(false));
    /**
     * These types have no codec here; the game's block and item particle types carry codecs to
     * read their options.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "block", new ParticleType<BlockParticleOption>(false) {});
    public static final ParticleType<ItemParticleOption> ITEM = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "item", new ParticleType<ItemParticleOption>(false) {});
}
