// Stand-in for VoxelShape (Minecraft): a block's shape, here either nothing or the full cube.
package net.minecraft.world.phys.shapes;

/**
 * Only empty or a full cube; Minecraft's VoxelShape holds any set of boxes.
 */
public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
