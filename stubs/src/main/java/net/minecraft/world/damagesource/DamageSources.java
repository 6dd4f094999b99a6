// Stand-in for DamageSources (Minecraft): the damage sources the mod and the game make.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Damage types are named by their vanilla ids. */
public class DamageSources {
    /**
     * One shared instance for everything; Minecraft builds a DamageSources per level, from that
     * level's registries.
     */
    public static final DamageSources INSTANCE = new DamageSources();

    private final DamageSource genericKill = new DamageSource(new DamageType("generic_kill"));
    private final DamageSource starve = new DamageSource(new DamageType("starve"));
    private final DamageSource drown = new DamageSource(new DamageType("drown"));
    private final DamageSource fall = new DamageSource(new DamageType("fall"));
    private final DamageType playerAttack = new DamageType("player_attack");
    private final DamageType mobAttack = new DamageType("mob_attack");
    private final DamageType indirectMagic = new DamageType("indirect_magic");
    private final DamageType sonicBoom = new DamageType("sonic_boom");

    public DamageSource genericKill() {
        return genericKill;
    }

    public DamageSource starve() {
        return starve;
    }

    public DamageSource drown() {
        return drown;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(playerAttack, player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(mobAttack, mob, mob);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return new DamageSource(indirectMagic, direct, causing);
    }

    public DamageSource sonicBoom(Entity causing) {
        return new DamageSource(sonicBoom, causing, causing);
    }

    /** An explosion; one that someone caused counts as theirs. */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(new DamageType(causing != null ? "player_explosion" : "explosion"), direct, causing);
    }
}
