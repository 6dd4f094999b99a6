package com.alvevo.gluttony.compat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

/**
 * Naruto mod compat: the devoured power is being a ninja.
 *
 * Driven by reflection through the INinjaData capability: {@link #use} turns ninja mode
 * on if it was off, sets chakra, and ninja mode is turned off again when the lend ends.
 */
public final class NarutoCompat implements PowerAdapter {

	public static final String PREFIX = "naruto:";
	private static final String NINJA = PREFIX + "ninja";

	/** Tick until which each player's ninja mode is lent. */
	private static final Map<UUID, Long> LENT = new HashMap<>();

	private final Capability<?> cap;
	private final Method isNinja, setNinja, maxChakra, setChakra, update;

	@SuppressWarnings({"unchecked", "rawtypes"})
	public NarutoCompat() throws ReflectiveOperationException {
		cap = (Capability<?>) Class.forName("com.sekwah.narutomod.capabilities.NinjaCapabilityHandler")
				.getField("NINJA_DATA").get(null);
		Class<?> data = Class.forName("com.sekwah.narutomod.capabilities.INinjaData");
		this.isNinja   = data.getMethod("isNinjaModeEnabled");
		this.setNinja  = data.getMethod("setIsNinja", boolean.class);
		this.maxChakra = data.getMethod("getMaxChakra");
		this.setChakra = data.getMethod("setChakra", float.class);
		this.update    = data.getMethod("updateDataServer", Player.class);
	}

	private Object data(LivingEntity e) {
		// Null when the entity has no ninja capability.
		return e.getCapability(cap).resolve().orElse(null);
	}

	@Override public String prefix() { return PREFIX; }

	/** Only a player in ninja mode has anything to eat. */
	@Override public List<String> powersOf(LivingEntity eaten) {
		try {
			Object d = eaten instanceof Player ? data(eaten) : null;
			return d != null && (boolean) isNinja.invoke(d) ? List.of(NINJA) : List.of();
		} catch (ReflectiveOperationException e) { return List.of(); }
	}

	/** Turns ninja mode on if it was off (and tracks that as a lend) and sets chakra to the
	 * maximum scaled by power, at most full. Using it again during a lend extends the lend. */
	@Override public boolean use(ServerPlayer player, String technique, float power) {
		Object d = data(player);
		if (d == null) return false;
		try {
			// A lend starts only if the player was not already a ninja on their own. Such a player
			// gets chakra but no lend, so their ninja mode is never switched off later. The 0L is
			// replaced on the next line.
			if (!LENT.containsKey(player.m_20148_()) && !(boolean) isNinja.invoke(d)) {
				setNinja.invoke(d, true);
				LENT.put(player.m_20148_(), 0L);
			}
			if (LENT.containsKey(player.m_20148_())) // set or extend the lend's end
				LENT.merge(player.m_20148_(), player.m_9236_().m_46467_() + Math.round(1200 * power), Math::max);
			// Power above 1 is capped at full, e.g. max 100 at power 0.5 sets 50.
			setChakra.invoke(d, (float) maxChakra.invoke(d) * Math.min(1.0f, power));
			update.invoke(d, player); // sync the change to the client
			return true;
		} catch (ReflectiveOperationException e) { return false; }
	}

	@Override public int cooldown(String technique) { return 1800; } // 90 s

	/** Restore ninja mode once the lend's time runs out. */
	@Override public void tick(ServerPlayer player, long now) {
		Long until = LENT.get(player.m_20148_());
		// forget() does the restoring and clears the entry.
		if (until != null && now >= until) forget(player);
	}

	@Override public void forget(ServerPlayer player) {
		// Removing first means only a lend this class started is undone, and only once.
		if (LENT.remove(player.m_20148_()) == null) return; // our lend isn't in effect
		Object d = data(player);
		if (d == null) return;
		try {
			setNinja.invoke(d, false);
			update.invoke(d, player);
		} catch (ReflectiveOperationException ignored) {}
	}
}
