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
            this.f_107215_ = vx;
            this.f_107216_ = vy;
            this.f_107217_ = vz;
            this.f_107225_ = 9 + this.f_107223_.m_188503_(3);
            this.f_107226_ = 0.95f;
            this.f_172258_ = 0.999f;
            this.size0 = 0.06f + this.f_107223_.m_188501_() * 0.05f;
            this.f_107663_ = this.size0;
            this.f_107230_ = 0.6f;
            float warm = this.f_107223_.m_188501_();
            this.f_107227_ = 1.0f;            // pale gold
            this.f_107228_ = 0.75f + 0.2f * warm;
            this.f_107229_ = 0.45f + 0.3f * warm;
            this.f_107219_ = true;
            this.m_108339_(sprites);
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            // f is the fraction of f_107225_ elapsed. k = 1 - f² is 0.75 halfway and about 0.19 at
            // 90%.
            float f = (float) this.f_107224_ / this.f_107225_;
            // Horizontal speed and size shrink as it ages.
            float k = 1f - f * f;
            // These two factors are multiplied every tick, so their shrink compounds. f_107663_ is
            // recomputed from size0 and does not.
            this.f_107215_ *= k;
            this.f_107217_ *= k;
            this.f_107663_ = this.size0 * k;
            // Per the class comment, this ends the spark once it lands.
            if (this.f_107218_) {
                this.m_107274_();
            }
            this.m_108339_(this.sprites);
        }

        @Override
        protected int m_6355_(float partial) {
            // A fixed packed light value, so brightness ignores the light where the particle is.
            return 0xf000f0;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    record SparkProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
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
            this.f_107215_ = vx;
            this.f_107216_ = vy;
            this.f_107217_ = vz;
            this.f_107225_ = 6 + this.f_107223_.m_188503_(4);
            this.f_107226_ = 0f;   // no gravity — it does not fall
            this.f_172258_ = 0.82f;
            this.f_107663_ = 0.035f + this.f_107223_.m_188501_() * 0.03f;
            this.f_107230_ = 0.9f;
            this.f_107227_ = 1.0f;
            this.f_107228_ = 0.86f;
            this.f_107229_ = 0.86f;
            this.f_107219_ = false;
            this.m_108339_(sprites);
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            float f = (float) this.f_107224_ / this.f_107225_;
            // Falls linearly from 0.9: 0.45 halfway, near 0 at the end.
            this.f_107230_ = 0.9f * (1f - f);
            this.m_108339_(this.sprites);
        }

        @Override
        protected int m_6355_(float partial) {
            return 0xf000f0;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    record GlintProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            return new Glint(level, x, y, z, vx, vy, vz, sprites);
        }
    }

    /** A bile blob: falls, spreads into a puddle on the floor, and fades. */
    static final class Vomit extends TextureSheetParticle {
        private final float size0;
        /**
         * -1 until the first tick with f_107218_ set, then that tick's age, so the spread is timed
         * from landing.
         */
        private int landedAt = -1;

        Vomit(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            this.f_107215_ = vx;
            this.f_107216_ = vy;
            this.f_107217_ = vz;
            this.f_107225_ = 50 + this.f_107223_.m_188503_(30);   // long-hanging before it fades
            this.f_107226_ = 1.1f;
            this.f_172258_ = 0.96f;
            this.size0 = 0.07f + this.f_107223_.m_188501_() * 0.09f;
            this.f_107663_ = this.size0;
            this.f_107219_ = true;
            float bile = this.f_107223_.m_188501_();
            float brown = this.f_107223_.m_188501_() * 0.5f;
            // Murky bile: yellowish to brown.
            this.f_107227_ = 0.62f + 0.18f * bile - 0.10f * brown;
            this.f_107228_ = 0.62f + 0.12f * bile - 0.22f * brown;
            this.f_107229_ = 0.18f + 0.08f * bile - 0.08f * brown;
            this.f_107230_ = 0.92f;
            // Set once here, unlike Spark and Glint, which reselect every tick. sprites is not
            // kept.
            this.m_108335_(sprites);
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            if (this.f_107218_) {
                if (this.landedAt < 0) {
                    this.landedAt = this.f_107224_;
                }
                // Stop it on the floor and spread it as it settles: a puddle.
                this.f_107217_ = 0;
                this.f_107215_ = 0;
                // Size spreads to 1.8 × size0 over 3 ticks after landing, e.g. about 1.27 × after
                // one tick.
                float since = this.f_107224_ - this.landedAt;
                this.f_107663_ = this.size0 * (1f + 0.8f * Math.min(1f, since / 3f));
            }
            // Fade out over the last 15 ticks.
            if (this.f_107224_ > this.f_107225_ - 15) {
                this.f_107230_ = 0.92f * (this.f_107225_ - this.f_107224_) / 15f;
            }
        }

        /**
         * No light override here, so unlike Spark and Glint this takes the default lighting.
         */
        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    record VomitProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            return new Vomit(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
