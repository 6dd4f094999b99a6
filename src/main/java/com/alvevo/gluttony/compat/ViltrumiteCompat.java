package com.alvevo.gluttony.compat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Viltrumite Core bridge: the Viltrumite bloodline is a boolean carried by {@code ViltrumiteCorePlayer},
 * reached entirely through reflection. Using the power lends the bloodline to a non-Viltrumite player for
 * a limited time; it is taken back, together with any flight it granted, once the loan expires.
 */
public final class ViltrumiteCompat implements PowerAdapter {

    public static final String PREFIX = "viltrumite:";
    private static final String BLOOD = PREFIX + "blood";

    /**
     * Players holding a lent bloodline, mapped to the game time the loan ends.
     */
    private static final Map<UUID, Long> LENT = new HashMap<>();

    private final Class<?> holder;
    private final Method is;
    private final Method set;

    public ViltrumiteCompat() throws ReflectiveOperationException {
        // Construction throws if the class or either method is absent, so an instance always has
        // all three.
        holder = Class.forName("dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer");
        is = holder.getMethod("isViltrumite");
        set = holder.getMethod("setViltrumite", boolean.class);
    }

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        try {
            // Other entities count only when their runtime class has exactly this name, so
            // subclasses do not match.
            boolean viltrumite = holder.isInstance(eaten)
                    ? (Boolean) is.invoke(eaten)
                    : eaten.getClass().getName().equals("dev.baranhan.viltrumitecore.entity.ViltrumiteFakePlayer");
            return viltrumite ? List.of(BLOOD) : List.of();
        } catch (ReflectiveOperationException e) {
            return List.of();
        }
    }

    @Override
    public boolean use(ServerPlayer player, String technique, float power) {
        // Only holder instances carry the flag that set writes.
        if (!holder.isInstance(player)) return false;
        try {
            // A running loan skips the bloodline check, because the flag is then ours and would
            // read as a real bloodline.
            if (!LENT.containsKey(player.getUUID())) {
                if ((Boolean) is.invoke(player)) return false; // real bloodlines are not ours to steal
                set.invoke(player, true);
            }
            // start the loan, or extend one already running
            LENT.merge(player.getUUID(), player.level().getGameTime() + Math.round(1200f * power), Math::max);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    @Override
    public int cooldown(String technique) {
        return 2400;
    }

    @Override
    public void tick(ServerPlayer player, long now) {
        Long until = LENT.get(player.getUUID());
        // Expiry goes through forget, so both paths clear the flag and flight the same way.
        if (until != null && now >= until) forget(player);
    }

    @Override
    public void forget(ServerPlayer player) {
        // With no loan recorded, the bloodline and flight are left untouched.
        if (LENT.remove(player.getUUID()) == null) return;
        try {
            set.invoke(player, false);
            // hand back only what we lent — creative/spectator flight is left alone
            if (!player.isCreative() && !player.isSpectator()) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
