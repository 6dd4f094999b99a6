package com.alvevo.gluttony.compat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData;
import xyz.pixelatedw.mineminenomi.init.ModNetwork;
import xyz.pixelatedw.mineminenomi.packets.server.SSyncAbilityDataPacket;

/**
 * Mine Mine no Mi compat, driven by its own registry keys.
 * An ability is an {@link AbilityCore} added to the player's {@link IAbilityData} and later removed:
 *  - {@link #powersOf} lists the core ids of the victim's equipped abilities;
 *  - {@link #use} grants the core for a while, then removes and un-unlocks it again. A free
 *    equipped slot is used and vacated again; with every slot taken the grant is refused
 *    instead of overwriting one of the user's own abilities.
 */
public final class MineMineCompat implements PowerAdapter {

	public static final String PREFIX = "mmnm:";
	/**
	 * At most four distinct ability ids per victim. Further equipped abilities are ignored.
	 */
	private static final int MAX_PER_VICTIM = 4;

	private record Lent(AbilityCore<?> core, long until) {}

	private static final Map<UUID, List<Lent>> LENT = new HashMap<>();

	@Override public String prefix() { return PREFIX; }

	@Override public List<String> powersOf(LivingEntity eaten) {
		List<String> out = new ArrayList<>();
		AbilityCapability.get(eaten).ifPresent(data -> {
			for (IAbility a : data.getEquippedAbilities()) {
				if (a == null || out.size() >= MAX_PER_VICTIM) continue;
				String id = PREFIX + a.getCore().getRegistryKey();
				if (!out.contains(id)) out.add(id);
			}
		});
		return out;
	}

	@Override public boolean use(ServerPlayer player, String technique, float power) {
		// The text after the prefix is parsed as the core's registry key. An unknown key yields no
		// core and is refused.
		AbilityCore<?> core = AbilityCore.get(ResourceLocation.m_135820_(technique.substring(PREFIX.length())));
		if (core == null) return false;
		IAbilityData data = AbilityCapability.get(player).orElse(null);
		if (data == null) return false;
		// Lasts 900 ticks times power, e.g. power 2 gives 1800 ticks.
		long until = player.m_9236_().m_46467_() + Math.round(900 * power);
		List<Lent> mine = LENT.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>());
		// This check must come before the ownership check: a lent core is itself unlocked, so
		// re-use would otherwise be refused. Extending leaves the ability data untouched.
		for (int i = 0; i < mine.size(); i++) if (mine.get(i).core() == core) {
			mine.set(i, new Lent(core, Math.max(mine.get(i).until(), until))); return true; // already lent: extend
		}
		if (data.hasUnlockedAbility(core)) return false; // the user already owns it — lending would strip it
		int slot = freeSlot(data);
		if (slot < 0) return false; // no room: refuse rather than displace one of the user's powers
		data.addUnlockedAbility(core, AbilityUnlock.COMMAND);
		data.setEquippedAbility(slot, core.createAbility());
		// Synced before the lend is recorded, so the player and watchers see the new ability.
		sync(player, data);
		mine.add(new Lent(core, until));
		return true;
	}

	private static int freeSlot(IAbilityData data) {
		List<IAbility> raw = data.getRawEquippedAbilities(); // empty slots are null
		for (int i = 0; i < raw.size(); i++) if (raw.get(i) == null) return i;
		return -1;
	}

	@Override public int cooldown(String technique) { return 900; } // 45s

	@Override public void tick(ServerPlayer player, long now) {
		List<Lent> mine = LENT.get(player.m_20148_());
		if (mine == null || mine.isEmpty()) return;
		mine.removeIf(l -> {
			if (now < l.until()) return false;
			take(player, l.core());
			return true;
		});
	}

	@Override public void forget(ServerPlayer player) {
		List<Lent> mine = LENT.remove(player.m_20148_());
		if (mine != null) for (Lent l : mine) take(player, l.core());
	}

	/**
	 * Removes by core, wherever the ability is equipped by then.
	 */
	private static void take(ServerPlayer player, AbilityCore<?> core) {
		AbilityCapability.get(player).ifPresent(data -> {
			data.removeEquippedAbility(core);  // vacates the slot the lend occupied
			data.removeUnlockedAbility(core);  // and forgets it was ever owned
			sync(player, data);
		});
	}

	private static void sync(ServerPlayer player, IAbilityData data) {
		// Sent to tracking players as well as the owner, so everyone sees the change.
		ModNetwork.sendToAllTrackingAndSelf(new SSyncAbilityDataPacket(player, data), player);
	}
}
