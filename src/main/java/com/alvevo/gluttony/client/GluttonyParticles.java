package com.alvevo.gluttony.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** Custom particles: a warm spark, a pale glint and a vomit blob. */
final class GluttonyParticles {

    private GluttonyParticles() {
    }

    /** A short-lived warm spark: it shrinks as it ages and dies on landing. */
    static final class Spark extends TextureSheetParticle {
        private final SpriteSet sprites;
        private final float size0;

        Spark(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            this.sprites = sprites;
            this.xd = vx;
            this.yd = vy;
            this.zd = vz;
            this.lifetime = 9 + this.random.nextInt(3);
            this.gravity = 0.95f;
            this.friction = 0.999f;
            this.size0 = 0.06f + this.random.nextFloat() * 0.05f;
            this.quadSize = this.size0;
            this.alpha = 0.6f;
            float warm = this.random.nextFloat();
            this.rCol = 1.0f;            // pale gold
            this.gCol = 0.75f + 0.2f * warm;
            this.bCol = 0.45f + 0.3f * warm;
            this.hasPhysics = true;
            this.setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // f is the fraction of lifetime elapsed. k = 1 - f² is 0.75 halfway and about 0.19 at
            // 90%.
            float f = (float) this.age / this.lifetime;
            // Horizontal speed and size shrink as it ages.
            float k = 1f - f * f;
            // These two factors are multiplied every tick, so their shrink compounds. quadSize is
            // recomputed from size0 and does not.
            this.xd *= k;
            this.zd *= k;
            this.quadSize = this.size0 * k;
            // Per the class comment, this ends the spark once it lands.
            if (this.onGround) {
                this.remove();
            }
            this.setSpriteFromAge(this.sprites);
        }

        @Override
        protected int getLightColor(float partial) {
            // A fixed packed light value, so brightness ignores the light where the particle is.
            return 0xf000f0;
        }

        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        }
    }

    record SparkProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            return new Spark(level, x, y, z, vx, vy, vz, sprites);
        }
    }

    /** A brief pale glint that fades out. */
    static final class Glint extends TextureSheetParticle {
        private final SpriteSet sprites;

        Glint(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            this.sprites = sprites;
            this.xd = vx;
            this.yd = vy;
            this.zd = vz;
            this.lifetime = 6 + this.random.nextInt(4);
            this.gravity = 0f;   // no gravity — it does not fall
            this.friction = 0.82f;
            this.quadSize = 0.035f + this.random.nextFloat() * 0.03f;
            this.alpha = 0.9f;
            this.rCol = 1.0f;
            this.gCol = 0.86f;
            this.bCol = 0.86f;
            this.hasPhysics = false;
            this.setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            float f = (float) this.age / this.lifetime;
            // Falls linearly from 0.9: 0.45 halfway, near 0 at the end.
            this.alpha = 0.9f * (1f - f);
            this.setSpriteFromAge(this.sprites);
        }

        @Override
        protected int getLightColor(float partial) {
            return 0xf000f0;
        }

        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        }
    }

    record GlintProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            return new Glint(level, x, y, z, vx, vy, vz, sprites);
        }
    }

    /** A bile blob: falls, spreads into a puddle on the floor, and fades. */
    static final class Vomit extends TextureSheetParticle {
        private final float size0;
        /**
         * -1 until the first tick with onGround set, then that tick's age, so the spread is timed
         * from landing.
         */
        private int landedAt = -1;

        Vomit(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            this.xd = vx;
            this.yd = vy;
            this.zd = vz;
            this.lifetime = 50 + this.random.nextInt(30);   // long-hanging before it fades
            this.gravity = 1.1f;
            this.friction = 0.96f;
            this.size0 = 0.07f + this.random.nextFloat() * 0.09f;
            this.quadSize = this.size0;
            this.hasPhysics = true;
            float bile = this.random.nextFloat();
            float brown = this.random.nextFloat() * 0.5f;
            // Murky bile: yellowish to brown.
            this.rCol = 0.62f + 0.18f * bile - 0.10f * brown;
            this.gCol = 0.62f + 0.12f * bile - 0.22f * brown;
            this.bCol = 0.18f + 0.08f * bile - 0.08f * brown;
            this.alpha = 0.92f;
            // Set once here, unlike Spark and Glint, which reselect every tick. sprites is not
            // kept.
            this.pickSprite(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            if (this.onGround) {
                if (this.landedAt < 0) {
                    this.landedAt = this.age;
                }
                // Stop it on the floor and spread it as it settles: a puddle.
                this.zd = 0;
                this.xd = 0;
                // Size spreads to 1.8 × size0 over 3 ticks after landing, e.g. about 1.27 × after
                // one tick.
                float since = this.age - this.landedAt;
                this.quadSize = this.size0 * (1f + 0.8f * Math.min(1f, since / 3f));
            }
            // Fade out over the last 15 ticks.
            if (this.age > this.lifetime - 15) {
                this.alpha = 0.92f * (this.lifetime - this.age) / 15f;
            }
        }

        /**
         * No light override here, so unlike Spark and Glint this takes the default lighting.
         */
        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        }
    }

    record VomitProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            return new Vomit(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
