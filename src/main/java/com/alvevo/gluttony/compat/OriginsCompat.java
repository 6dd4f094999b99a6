package com.alvevo.gluttony.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Origins compat: a victim's origin is lent to the eater for a while before the eater's
 * own origin comes back. Works by reflection over the IOriginContainer/OriginsAPI surface.
 */
public final class OriginsCompat implements PowerAdapter {

	public static final String PREFIX = "origins:";

	/**
	 * origin is null when the player held no origin on that layer.
	 */
	private record Own(ResourceKey<?> layer, ResourceKey<?> origin, long until) {}

	/** The origin each player had before the lend — null if they had none
	 * (giving back then applies origins:empty). */
	private static final Map<UUID, Own> LENT = new HashMap<>();

	private final Method container, getOrigins, setOrigin, synchronize, originsRegistry, layersRegistry;

	public OriginsCompat() throws ReflectiveOperationException {
		Class<?> c = Class.forName("io.github.edwinmindcraft.origins.api.capabilities.IOriginContainer");
		this.container       = c.getMethod("get", Entity.class);
		this.getOrigins      = c.getMethod("getOrigins");
		this.setOrigin       = c.getMethod("setOrigin", ResourceKey.class, ResourceKey.class);
		this.synchronize     = c.getMethod("synchronize");
		Class<?> api = Class.forName("io.github.edwinmindcraft.origins.api.OriginsAPI");
		this.originsRegistry = api.getMethod("getOriginsRegistry");
		this.layersRegistry  = api.getMethod("getLayersRegistry");
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private Object of(LivingEntity e) throws ReflectiveOperationException {
		Object lazy = container.invoke(null, e);
		return ((LazyOptional) lazy).resolve().orElse(null);
	}

	@Override public String prefix() { return PREFIX; }

	/** All of the player's held origins as "layer=origin" ids (origins:empty excluded).
	 * Only players are considered. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override public List<String> powersOf(LivingEntity eaten) {
		List<String> out = new ArrayList<>();
		if (!(eaten instanceof Player)) return out;
		try {
			Object originContainer = of(eaten);
			if (originContainer == null) return out;
			for (var e : ((Map<ResourceKey<?>, ResourceKey<?>>) getOrigins.invoke(originContainer)).entrySet()) {
				ResourceLocation origin = e.getValue().m_135782_();
				// Only the path is compared, so an origin named "empty" in any namespace is
				// excluded.
				if (!origin.m_135815_().equals("empty"))
					out.add(PREFIX + e.getKey().m_135782_() + "=" + origin);
			}
		} catch (ReflectiveOperationException | RuntimeException ignored) {}
		return out;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override public boolean use(ServerPlayer player, String technique, float power) {
		// Split at the first '=' only. Input without '=' is refused.
		String[] parts = technique.substring(PREFIX.length()).split("=", 2);
		if (parts.length < 2) return false;
		try {
			Object originContainer = of(player);
			if (originContainer == null) return false;
			MappedRegistry<Object> layers  = (MappedRegistry) layersRegistry.invoke(null);
			MappedRegistry<Object> origins = (MappedRegistry) originsRegistry.invoke(null);
			ResourceKey<?> layer  = ResourceKey.m_135785_(layers.m_123023_(),  new ResourceLocation(parts[0]));
			ResourceKey<?> origin = ResourceKey.m_135785_(origins.m_123023_(), new ResourceLocation(parts[1]));
			// Both ids must be registered before anything changes.
			if (!origins.m_7804_(origin.m_135782_()) || !layers.m_7804_(layer.m_135782_())) return false;

			// One lent layer at a time: a lend on another layer is given back first. When a lend
			// on the same layer is already running, the origin saved by that lend is kept.
			Own own = LENT.get(player.m_20148_());
			if (own != null && !own.layer().equals(layer)) giveBack(player);
			// Read again because giveBack removed the entry.
			own = LENT.get(player.m_20148_());
			// On the same layer the origin saved earlier is kept. Reading it now would save the
			// lent origin as the player's own.
			ResourceKey<?> mine = own != null ? own.origin()
					: ((Map<ResourceKey<?>, ResourceKey<?>>) getOrigins.invoke(originContainer)).get(layer);
			setOrigin.invoke(originContainer, layer, origin);
			synchronize.invoke(originContainer);
			// Lasts 1200 ticks times power, e.g. power 1 gives 1200. This replaces any earlier end
			// time.
			LENT.put(player.m_20148_(), new Own(layer, mine, player.m_9236_().m_46467_() + Math.round(1200 * power)));
			return true;
		} catch (ReflectiveOperationException | RuntimeException e) { return false; }
	}

	@Override public int cooldown(String technique) { return 2400; } // 120 s

	@Override public void tick(ServerPlayer player, long now) {
		Own own = LENT.get(player.m_20148_());
		if (own != null && now >= own.until()) giveBack(player);
	}

	@Override public void forget(ServerPlayer player) {
		if (LENT.containsKey(player.m_20148_())) giveBack(player);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void giveBack(ServerPlayer player) {
		// Removed first, so the lend ends even if restoring fails, and it is not retried.
		Own own = LENT.remove(player.m_20148_());
		if (own == null) return;
		try {
			Object originContainer = of(player);
			if (originContainer == null) return;
			ResourceKey<?> back = own.origin();
			if (back == null) { // no origin before the lend: give back origins:empty
				MappedRegistry<?> origins = (MappedRegistry) originsRegistry.invoke(null);
				back = ResourceKey.m_135785_(origins.m_123023_(), new ResourceLocation("origins", "empty"));
			}
			setOrigin.invoke(originContainer, own.layer(), back);
			synchronize.invoke(originContainer);
		} catch (ReflectiveOperationException | RuntimeException ignored) {}
	}
}
