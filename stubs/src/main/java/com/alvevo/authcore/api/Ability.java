// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One ability of a variant: its key runs the press handler, and the held handler each tick the key stays down. */
public final class Ability {
    /** What a key does for the player who pressed it, under the variant he holds. */
    @FunctionalInterface
    public interface Handler {
        void run(ServerPlayer player, Variant variant);
    }

    private final ResourceLocation id;
    private final String nameKey;
    private final int cooldown;
    private final int weight;
    private final Handler onPress;
    private final Handler onHeld;
    private Supplier<Float> damage;
    private String damageKey;

    private Ability(ResourceLocation id, String nameKey, int cooldown, int weight, Handler onPress, Handler onHeld) {
        this.id = id;
        this.nameKey = nameKey;
        this.cooldown = cooldown;
        this.weight = weight;
        this.onPress = onPress;
        this.onHeld = onHeld;
    }

    /**
     * An ability that puts itself on cooldown (through Abilities.charge) when it acts, rather than on
     * every press. The cooldown and weight are its usual figures; onHeld may be null.
     */
    public static Ability selfCharged(ResourceLocation id, String nameKey, int cooldown, int weight,
                                      Handler onPress, Handler onHeld) {
        return new Ability(id, nameKey, cooldown, weight, onPress, onHeld);
    }

    public Ability damage(float amount, String key) {
        return damage(() -> amount, key);
    }

    /** Damage worked out when shown; a null supplier means no fixed figure. */
    public Ability damage(Supplier<Float> amount, String key) {
        this.damage = amount;
        this.damageKey = key;
        return this;
    }

    public Ability noDamage() {
        return damage((Supplier<Float>) null, null);
    }

    public ResourceLocation id() { return id; }

    public String nameKey() { return nameKey; }

    /** The key its cooldown is kept under (AuthData.getCooldown). */
    public ResourceLocation cooldownId() { return id; }

    public void press(ServerPlayer player, Variant variant) {
        onPress.run(player, variant);
    }

    /** Runs the held handler; false when the ability has none. */
    public boolean held(ServerPlayer player, Variant variant) {
        if (onHeld == null) return false;
        onHeld.run(player, variant);
        return true;
    }
}
