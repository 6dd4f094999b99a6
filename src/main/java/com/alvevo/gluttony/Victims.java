package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * The victim's side of gluttony: the taking and the giving back of both halves,
 * the name and the memories.
 */
public final class Victims {

    private Victims() {}

    private static final String KEY = "victim";

    static CompoundTag data(Player p) {
        CompoundTag root = Glutton.data(p);
        CompoundTag v = root.getCompound(KEY);
        // getCompound hands back a fresh empty tag when the key is missing, so it is put back on
        // the root to make later writes stick.
        root.put(KEY, v);
        return v;
    }

    /** True when this player's name has been eaten. */
    public static boolean nameEaten(Player p) {
        return data(p).getBoolean("name");
    }

    /** True when this player's memories have been eaten. */
    public static boolean memoryEaten(Player p) {
        return data(p).getBoolean("memory");
    }

    /** True when both the name and the memories have been eaten. */
    public static boolean rem(Player p) {
        return nameEaten(p) && memoryEaten(p);
    }

    /** The name the player has taken for themselves; empty if none. */
    public static String identity(Player p) {
        return data(p).getString("identity");
    }

    /**
     * Gives back exactly the halves it is told to. Memory brings back the
     * recipes, the mastery and the debug screen; a sleeper who no longer has
     * both halves eaten is woken.
     */
    static void restore(ServerPlayer player, boolean name, boolean memory, java.util.List<byte[]> reel) {
        CompoundTag d = data(player);
        // Taken before anything changes, so the sleeper is woken only when this call ends the
        // both-eaten state.
        boolean wasRem = Victims.rem(player);
        if (name && d.getBoolean("name")) {
            d.putBoolean("name", false);
            // Re-announces the player to everyone else, undoing the removal packet sent when the
            // name was eaten.
            net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket back =
                    net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket
                            .createPlayerInitializing(java.util.List.of(player));
            for (ServerPlayer other : player.server.getPlayerList().getPlayers())
                if (other != player) other.connection.send(back);
            Shadow.setSelf(player, 0f);
        }
        if (memory && d.getBoolean("memory")) {
            d.putBoolean("memory", false);
            java.util.List<net.minecraft.resources.ResourceLocation> ids = new java.util.ArrayList<>();
            // Entries that do not parse as ids are skipped.
            ListTag list = d.getList("recipes", Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                net.minecraft.resources.ResourceLocation loc =
                        net.minecraft.resources.ResourceLocation.tryParse(list.getString(i));
                if (loc != null) ids.add(loc);
            }
            player.awardRecipesByKey(ids);
            // Dropped once awarded so a later restore cannot hand the same recipes back again.
            d.remove("recipes");
            mastery(player, false);
            reducedDebug(player, false);
            d.remove("identity"); // the name it had taken goes with the memory loss
            d.remove("sameSelf");
            Shadow.setInsanity(player, 0f);
            d.putBoolean("crollo", false);
            player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            GluttonyNetwork.returnReel(player, reel);
        }
        // no longer both eaten: wake and stand the body up
        if (wasRem && !Victims.rem(player)) {
            Rem.wake(player);
            player.setForcedPose(null);
            player.setPose(net.minecraft.world.entity.Pose.STANDING);
        }
        player.refreshDisplayName();
        GluttonyNetwork.victimState(player);
        GluttonyNetwork.forgottenToAll(player.server);
    }

    /** Gives back whatever half the stomach no longer holds or has out. */
    static void reconcile(ServerPlayer player) {
        if (!nameEaten(player) && !memoryEaten(player)) return;
        Stomach stomach = Stomach.of(player.server);
        Stomach.Entry entry = stomach.find(player.getUUID());
        // A half counts as held while the stomach entry has it taken or out; no entry means
        // neither half is held.
        boolean nameHeld = entry != null && (entry.nameTaken || entry.nameOut);
        boolean memoryHeld = entry != null && (entry.memoryTaken || entry.memoryOut);
        boolean giveName = nameEaten(player) && !nameHeld;
        boolean giveMemory = memoryEaten(player) && !memoryHeld;
        // Only halves that are eaten and no longer held are given back, so an entry still holding
        // the name keeps it eaten.
        if (giveName || giveMemory)
            restore(player, giveName, giveMemory, Release.takeReturns(player.server, player.getUUID()));
    }

    public static boolean immune(ServerPlayer p) {
        // the real name, or the same name taken again, makes the player immune
        CompoundTag d = data(p);
        if (d.getBoolean("sameSelf")) return true;
        // otherwise immune for a while after being eaten, measured in play time
        if (!d.contains("eatenPlay")) return false;
        long played = p.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        // Play time is counted in ticks: 30 minutes gives 30 * 60 * 20 = 36000 ticks.
        long need = GluttonyConfig.get(GluttonyConfig.IMMUNITY_MINUTES, 30) * 60L * 20L;
        // Measured from the play time recorded when eaten, so time spent logged out does not
        // count.
        return played - d.getLong("eatenPlay") < need;
    }

    /** Marks the player as in grace for the given number of ticks. */
    static void grace(ServerPlayer p, int ticks) {
        data(p).putLong("graceUntil", p.level().getGameTime() + ticks);
    }

    static boolean inGrace(ServerPlayer p) {
        // With no graceUntil stored the stored value reads 0, so a player is never in grace until
        // grace() runs.
        return p.level().getGameTime() < data(p).getLong("graceUntil");
    }

    static void eaten(ServerPlayer p, boolean nameTaken, boolean memoryTaken) {
        CompoundTag d = data(p);
        // Restarts the immunity clock on every eating, even one that takes nothing new.
        d.putLong("eatenPlay", p.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)));
        d.remove("sameSelf"); // that immunity was spent on this eating
        // Each half is taken only once; eating an already eaten half sends no second removal.
        if (nameTaken && !d.getBoolean("name")) {
            d.putBoolean("name", true);
            forgetName(p);
        }
        if (memoryTaken && !d.getBoolean("memory")) {
            d.putBoolean("memory", true);
            loseMemory(p);
        }
        if (rem(p)) {
            // both gone: the body falls asleep a little later, where it stands now
            Later.after(90, () -> {
                if (!p.isRemoved()) Rem.fall(p); // skipped if the player has left
            });
            d.putDouble("remX", p.getX());
            d.putDouble("remY", p.getY());
            d.putDouble("remZ", p.getZ());
            d.putString("remDim", p.level().dimension().location().toString());
        }
        p.refreshDisplayName();
        GluttonyNetwork.victimState(p);
        GluttonyNetwork.forgottenToAll(p.server);
    }

    // ------------------------------------------------------------- taking

    private static void forgetName(ServerPlayer player) {
        net.minecraft.server.MinecraftServer server = player.server;
        // Sent to everyone but the player, so only others lose the name from their player list.
        net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket gone =
                new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(
                        java.util.List.of(player.getUUID()));
        for (ServerPlayer other : server.getPlayerList().getPlayers())
            if (other != player) other.connection.send(gone);
        net.minecraft.world.scores.PlayerTeam team = server.getScoreboard()
                .getPlayersTeam(player.getScoreboardName());
        if (team != null) server.getScoreboard().removePlayerFromTeam(player.getScoreboardName(), team);
        Shadow.nameEaten(player);
        // pets and horses lose their owner, villagers their gossip about the player
        java.util.UUID id = player.getUUID();
        for (net.minecraft.server.level.ServerLevel level : server.getAllLevels()) {
            for (net.minecraft.world.entity.Entity e : level.getAllEntities()) {
                if (e instanceof net.minecraft.world.entity.TamableAnimal pet
                        && id.equals(pet.getOwnerUUID())) {
                    pet.setTame(false, true);
                    pet.setOwnerUUID(null);
                    pet.setOrderedToSit(false);
                } else if (e instanceof net.minecraft.world.entity.animal.horse.AbstractHorse horse
                        && id.equals(horse.getOwnerUUID())) {
                    horse.setTamed(false);
                    horse.setOwnerUUID(null);
                } else if (e instanceof net.minecraft.world.entity.npc.Villager villager) {
                    // Every kind of gossip about the player is cleared, good as well as bad.
                    for (net.minecraft.world.entity.ai.gossip.GossipType type
                            : net.minecraft.world.entity.ai.gossip.GossipType.values())
                        villager.getGossips().remove(id, type);
                }
            }
        }
    }

    /**
     * Memory covers the recipes a player knows, how well they fight, and the
     * people they know.
     */
    private static void loseMemory(ServerPlayer player) {
        CompoundTag d = data(player);

        // keep the known recipes by id so they can be given back, then take them
        java.util.Collection<net.minecraft.world.item.crafting.RecipeHolder<?>> known = new java.util.ArrayList<>();
        ListTag ids = new ListTag();
        for (net.minecraft.world.item.crafting.RecipeHolder<?> recipe
                : player.server.getRecipeManager().getRecipes()) {
            if (player.getRecipeBook().contains(recipe)) {
                known.add(recipe);
                ids.add(net.minecraft.nbt.StringTag.valueOf(recipe.id().toString()));
            }
        }
        d.put("recipes", ids);
        player.resetRecipes(known);

        mastery(player, true);
        reducedDebug(player, true);

        // and the people they knew
        d.put("known", uuids(knownOf(player)));
        d.put("visited", new ListTag());
        d.putInt("fragments", 0);
        Shadow.memoryEaten(player);
    }

    private static void mastery(ServerPlayer player, boolean lose) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance atk =
                player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        net.minecraft.world.entity.ai.attributes.AttributeInstance spd =
                player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED);
        if (atk != null) {
            // Removed first so repeated calls never stack, and a call with lose false only takes
            // the penalty off.
            atk.removeModifier(Buffs.rl(MASTERY_ATTACK));
            // Multiplies the final value by 0.8: attack damage 5 becomes 4.
            if (lose) atk.addPermanentModifier(new net.minecraft.world.entity.ai.attributes
                    .AttributeModifier(Buffs.rl(MASTERY_ATTACK), -0.2,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (spd != null) {
            spd.removeModifier(Buffs.rl(MASTERY_SPEED));
            // Multiplies the final value by 0.85: attack speed 4 becomes 3.4.
            if (lose) spd.addPermanentModifier(new net.minecraft.world.entity.ai.attributes
                    .AttributeModifier(Buffs.rl(MASTERY_SPEED), -0.15,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static final java.util.UUID MASTERY_ATTACK =
            java.util.UUID.fromString("3b9d7a5e-3f2a-4c0b-8d1e-6f5a2b9c7e01");
    private static final java.util.UUID MASTERY_SPEED =
            java.util.UUID.fromString("3b9d7a5e-3f2a-4c0b-8d1e-6f5a2b9c7e02");

    /**
     * Turns the reduced debug screen on or off for the player; it only goes off
     * when the game rule doesn't force it on.
     */
    static void reducedDebug(ServerPlayer player, boolean on) {
        boolean rule = player.level().getGameRules()
                .getBoolean(net.minecraft.world.level.GameRules.RULE_REDUCEDDEBUGINFO);
        // Entity event 22 turns the reduced debug screen on and 23 turns it off; while the game
        // rule is on, 22 is always sent.
        player.connection.send(new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(
                player, (byte) (on || rule ? 22 : 23)));
    }

    // ---------------------------------------------------------- tick work

    /** Distance, in blocks, within which others count as near. */
    private static final double NEAR = 8;
    /** Sightings needed before someone counts as known. */
    private static final int KNOWN_AT = 12;
    private static final String NEAR_TAG = "near";

    /** Periodic work for one player, run every tick. */
    static void tick(ServerPlayer player) {
        long time = player.level().getGameTime();
        // Every 100 ticks, five seconds; each pass counts as one sighting sweep.
        if (time % 100 == 0) {
            reconcile(player);
            copresence(player);
            if (!memoryEaten(player)) Shadow.haunt(player);
        }
        if (time % 20 == 0) Shadow.tick(player);
        // the sleeping body is held every tick
        if (rem(player)) holdDown(player);
        // Fragments run only while memory is gone and the player is still awake.
        if (memoryEaten(player) && !rem(player) && time % 10 == 0) Fragments.tick(player);
    }

    /** Keeps a sleeper lying down in place, never drowning or starving. */
    private static void holdDown(ServerPlayer player) {
        CompoundTag d = data(player);
        // Set only when different, so the pose is not reset every tick.
        if (player.getForcedPose() != net.minecraft.world.entity.Pose.SLEEPING)
            player.setForcedPose(net.minecraft.world.entity.Pose.SLEEPING);
        if (!BodyCarry.carried(player))
            player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        player.setAirSupply(player.getMaxAirSupply());
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setExhaustion(0f);
        // Holding in place is skipped while the body is carried or is in another dimension than
        // where it fell.
        if (d.contains("remX") && !BodyCarry.carried(player)
                && player.level().dimension().location().toString().equals(d.getString("remDim"))) {
            double x = d.getDouble("remX"), y = d.getDouble("remY"), z = d.getDouble("remZ");
            // 0.04 is the squared distance, so the body is moved back once it drifts more than 0.2
            // blocks.
            if (player.distanceToSqr(x, y, z) > 0.04)
                player.teleportTo(x, y, z);
        }
    }

    /** Reconnecting while still sleeping must not wake you up with the client. */
    static void login(ServerPlayer player) {
        // Forces the sleeping pose again before Rem.login so the body is not seen standing after
        // reconnecting.
        if (rem(player) && !Rem.asleep(player)) player.setForcedPose(net.minecraft.world.entity.Pose.SLEEPING);
        Rem.login(player);
        if (memoryEaten(player)) reducedDebug(player, true);
        player.refreshDisplayName();
        GluttonyNetwork.victimState(player);
    }

    /** Counts, per sweep, the living things seen near the player. */
    private static void copresence(ServerPlayer player) {
        CompoundTag d = data(player);
        CompoundTag near = d.getCompound(NEAR_TAG);
        for (net.minecraft.world.entity.LivingEntity other : player.serverLevel().getEntitiesOfClass(
                net.minecraft.world.entity.LivingEntity.class,
                player.getBoundingBox().inflate(NEAR),
                e -> e != player && e.isAlive() && !(e instanceof net.minecraft.world.entity.decoration.ArmorStand))) {
            // only those in reach and in sight count
            if (other.distanceTo(player) > NEAR || !player.hasLineOfSight(other)) continue;
            String k = other.getUUID().toString();
            // At most one count per sweep, so KNOWN_AT of 12 needs a minute of sweeps at the
            // least.
            near.putInt(k, near.getInt(k) + 1);
        }
        // bounded: drop the least seen first
        while (near.size() > 48) {
            String worst = null;
            int low = Integer.MAX_VALUE;
            for (String k : near.getAllKeys())
                if (near.getInt(k) < low) { low = near.getInt(k); worst = k; }
            if (worst == null) break;
            near.remove(worst);
        }
        d.put(NEAR_TAG, near);
    }

    /** Who the player knows: those seen often, teammates, and their pets and horses. */
    static List<UUID> knownOf(ServerPlayer player) {
        java.util.Set<UUID> out = new java.util.HashSet<>();
        CompoundTag near = data(player).getCompound(NEAR_TAG);
        // Only the 16 most seen of those at KNOWN_AT or more count; keys that are not UUIDs are
        // skipped.
        near.getAllKeys().stream()
                .filter(k -> near.getInt(k) >= KNOWN_AT)
                .sorted(java.util.Comparator.comparingInt((String k) -> near.getInt(k)).reversed())
                .limit(16)
                .forEach(k -> { try { out.add(UUID.fromString(k)); } catch (IllegalArgumentException ignored) {} });
        net.minecraft.world.scores.PlayerTeam team = player.server.getScoreboard()
                .getPlayersTeam(player.getScoreboardName());
        if (team != null)
            for (String member : team.getPlayers()) {
                // Teammates are looked up by name among online players, so offline teammates are
                // left out.
                ServerPlayer p = player.server.getPlayerList().getPlayerByName(member);
                if (p != null && p != player) out.add(p.getUUID());
            }
        for (net.minecraft.server.level.ServerLevel level : player.server.getAllLevels())
            for (net.minecraft.world.entity.Entity e : level.getAllEntities()) {
                if (e instanceof net.minecraft.world.entity.TamableAnimal pet
                        && player.getUUID().equals(pet.getOwnerUUID())) out.add(e.getUUID());
                if (e instanceof net.minecraft.world.entity.animal.horse.AbstractHorse horse
                        && player.getUUID().equals(horse.getOwnerUUID())) out.add(e.getUUID());
            }
        // Built from a set, so nobody appears twice and the order is not fixed.
        return new ArrayList<>(out);
    }

    static List<UUID> known(Player player) {
        List<UUID> out = new ArrayList<>();
        ListTag list = data(player).getList("known", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            // Entries that are not valid UUIDs are skipped.
            try { out.add(UUID.fromString(list.getString(i))); }
            catch (IllegalArgumentException ignored) {}
        }
        return out;
    }

    /**
     * Takes a name. The player's real name, or the same name taken again, makes
     * the player immune; a new name replaces the old one and ends any immunity.
     */
    static void takeName(ServerPlayer player, String name) {
        CompoundTag d = data(player);
        // Names compare ignoring case, so a different capitalisation of the same name still counts
        // as the same.
        boolean truly = name.equalsIgnoreCase(player.getGameProfile().getName());
        if (truly || name.equalsIgnoreCase(d.getString("identity"))) {
            if (truly) d.remove("identity"); // back to the original self
            // The name already held, or the real one, grants immunity without ending the play-time
            // immunity.
            d.putBoolean("sameSelf", true);
        } else {
            d.putString("identity", name);
            d.remove("eatenPlay"); // a new name ends the immunity after being eaten
            d.remove("sameSelf");
        }
    }

    static boolean declare(ServerPlayer player, String name) {
        // A name can be declared only while memory is eaten and the player is not asleep.
        if (!memoryEaten(player) || rem(player)) return false;
        String clean = name.trim();
        // Must be 1 to 24 characters after trimming surrounding spaces.
        if (clean.isEmpty() || clean.length() > 24) return false;
        takeName(player, clean);
        player.refreshDisplayName();
        GluttonyNetwork.victimState(player);
        return true;
    }

    /** The respawn point with its dimension, or null if there is none. */
    static net.minecraft.core.GlobalPos respawn(ServerPlayer player) {
        net.minecraft.core.BlockPos pos = player.getRespawnPosition();
        if (pos == null) return null;
        return net.minecraft.core.GlobalPos.of(player.getRespawnDimension(), pos);
    }

    /** Counts how often the player opened something at each spot, keeping the most used. */
    static void opened(ServerPlayer player, net.minecraft.core.BlockPos pos) {
        CompoundTag d = data(player);
        CompoundTag places = d.getCompound("places");
        // Keyed by dimension and packed block position, so the same coordinates in two dimensions
        // count apart.
        String k = player.level().dimension().location() + "|" + pos.asLong();
        places.putInt(k, places.getInt(k) + 1);
        // Past 12 spots the least opened goes, which can be the spot just added with a count of 1.
        if (places.size() > 12) {
            String worst = null;
            int low = Integer.MAX_VALUE;
            for (String key : places.getAllKeys())
                if (places.getInt(key) < low) { low = places.getInt(key); worst = key; }
            if (worst != null) places.remove(worst);
        }
        d.put("places", places);
    }

    /** The three most opened spots, most opened first. */
    static java.util.Map<String, Integer> places(ServerPlayer player) {
        CompoundTag places = data(player).getCompound("places");
        // A linked map keeps the most opened first order.
        java.util.LinkedHashMap<String, Integer> out = new java.util.LinkedHashMap<>();
        places.getAllKeys().stream()
                .sorted(java.util.Comparator.comparingInt(places::getInt).reversed())
                .limit(3).forEach(k -> out.put(k, places.getInt(k)));
        return out;
    }

    private static ListTag uuids(List<UUID> list) {
        ListTag t = new ListTag();
        for (UUID u : list) t.add(net.minecraft.nbt.StringTag.valueOf(u.toString()));
        return t;
    }
}
