// Stand-in for ClipContext (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A ray through the blocks: from, to, which blocks stop it and whether fluids do. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Whether the ray stops in a block in this state. */
    public boolean stopsAt(BlockState state) {
        if (state.is(net.minecraft.world.level.block.Blocks.WATER)) return fluid != Fluid.NONE;
        // Block shapes count as full cubes and the entity is unused here; the game clips against
        // each block's own shape.
        return block == Block.COLLIDER ? state.getBlock().hasCollision() : !state.isAir();
    }

    /** Which block shapes stop the ray. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE, WATER
    }
}
