// Stand-in for BlockEntity (Minecraft): the extra state kept at one block.
package net.minecraft.world.level.block.entity;

/**
 * Empty here, unlike Minecraft's, which holds its type, position and block state.
 */
public class BlockEntity {
}
