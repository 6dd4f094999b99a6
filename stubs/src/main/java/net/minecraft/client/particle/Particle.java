// Stand-in for Particle (Minecraft): a particle that moves, falls, lands and runs out of life; drawing does nothing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F;
    protected float alpha = 1.0F;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        lifetime = 10 + random.nextInt(30);
    }

    /**
     * The motion is kept exactly as given, unlike Minecraft, whose constructor adds random spread
     * and speed to it.
     */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** One tick: ages (and dies at its lifetime), falls by its gravity, moves, and slows by its friction. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves by the motion; with physics on, a fall stops on top of a solid block and the particle is on ground. */
    public void move(double dx, double dy, double dz) {
        onGround = false;
        // Only a downward move into a non-air block is stopped, and only on the y axis; Minecraft
        // collides the particle's box with block shapes on every axis.
        if (hasPhysics && dy < 0) {
            BlockPos below = BlockPos.containing(x + dx, y + dy, z + dz);
            if (!level.getBlockState(below).isAir()) {
                dy = below.getY() + 1 - y;
                if (dy > 0) dy = 0;
                yd = 0;
                onGround = true;
            }
        }
        setPos(x + dx, y + dy, z + dz);
    }

    protected int getLightColor(float partial) {
        return LevelRenderer.getLightColor(level, BlockPos.containing(x, y, z));
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public abstract ParticleRenderType getRenderType();
}
