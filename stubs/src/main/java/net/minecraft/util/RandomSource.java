// Stand-in for RandomSource (Minecraft): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers, over java.util.Random. */
public interface RandomSource {
    static RandomSource create() {
        return new Backed(new Random());
    }

    static RandomSource create(long seed) {
        return new Backed(new Random(seed));
    }

    void setSeed(long seed);

    int nextInt(int bound);

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** A value around {@code center}, at most {@code spread} away, likelier near the centre. */
    default double triangle(double center, double spread) {
        return center + spread * (nextDouble() - nextDouble());
    }

    /** The plain implementation. */
    final class Backed implements RandomSource {
        private final Random random;

        Backed(Random random) {
            this.random = random;
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
