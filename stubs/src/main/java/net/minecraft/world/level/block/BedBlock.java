// Stand-in for BedBlock (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A two-block bed: each half knows which half it is and which way the head lies. */
public class BedBlock extends net.minecraft.world.level.block.Block {
    public static final EnumProperty<BedPart> PART = EnumProperty.create("part", BedPart.class);
    /** Points from the foot half to the head half. */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    public BedBlock(Properties properties) {
        super(properties);
        // No OCCUPIED property here, unlike Minecraft's BedBlock, whose default state also sets it
        // to false.
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT).setValue(FACING, Direction.NORTH));
    }
}
