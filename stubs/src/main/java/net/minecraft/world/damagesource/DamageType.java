// Stand-in for DamageType (Minecraft): a kind of damage, named by its message id.
package net.minecraft.world.damagesource;

/**
 * msgId holds the registry id here; in Minecraft it is a separate message key, such as
 * indirectMagic.
 */
public record DamageType(String msgId) {
}
