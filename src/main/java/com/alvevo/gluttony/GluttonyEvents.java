package com.alvevo.gluttony;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Compatibility;
import com.alvevo.gluttony.compat.Compat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * All sin runtime wiring: the server ticks that drive timed sin state, and the
 * hooks that tie sin behaviour to vanilla events (items, damage, death).
 */
@EventBusSubscriber(modid = "reauthgluttony")
public final class GluttonyEvents {

    private GluttonyEvents() {
    }

    // Last known "capture on" state; so we only resend to clients when it flips.
    private static boolean captureWas;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Later.tick();
        Meal.tick(server);
        Buffs.tick(server.overworld().getGameTime());
        Memories.tick(server);
        // A player joining mid-capture learns it within a few seconds, not never.
        if (server.getTickCount() % 100 == 0) {
            captureFlag(server);
        }
        // Auto-release-after-days only acts on a long-absent bearer.
        if (server.getTickCount() % 1200 == 0) {
            // At 20 ticks per second this runs once a minute. The absence test itself uses
            // wall-clock milliseconds, so it does not depend on tick rate.
            autoRelease(server);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Fame.tick(player);
        Victims.tick(player);
        Qte.tick(player);
        ParryDrill.tick(player);
        // Runs for everyone, before the authority gate that skips non-bearers.
        Meal.holdLying(player);
        Stomach stomach = Stomach.of(player.server);
        // Suppressed players have no authority; skip all ability logic for them.
        if (AuthData.suppressed(player)) {
            return;
        }
        if (!GluttonyAuthority.isGluttony(player)) {
            // The sin left us (or was never ours): drop its local state and, if
            // we are still recorded as the bearer, free the bearer slot.
            Glutton.data(player).remove("bound");
            // "bound" is cleared on every tick. The bearer release is throttled to once a second
            // (every 20 ticks), and only when the stored bearer is this player.
            if (player.tickCount % 20 == 0 && player.getUUID().equals(stomach.bearer())) {
                Release.all(player.server);
            }
            return;
        }
        // One bearer per server: a different recorded bearer is released before
        // this player claims the slot.
        if (stomach.bearer() != null && !stomach.bearer().equals(player.getUUID())) {
            Release.all(player.server);
        }
        stomach.setBearer(player.getUUID());
        // "bound" makes the starting fame apply once per binding. Losing the sin clears it, so
        // regaining the sin resets fame to the start value.
        if (!Glutton.data(player).getBoolean("bound")) {
            Glutton.data(player).putBoolean("bound", true);
            Glutton.setFame(player,
                    GluttonyConfig.get(GluttonyConfig.FAME_START, 60));
        }
        // Keep the bearer freshness stamp alive while the bearer is online; the
        // auto-release-days clock counts time since they LAST held the sin.
        if (player.tickCount % 200 == 0) {
            // A stamp every 200 ticks (10 s) means bearerSeen can lag by up to about ten seconds,
            // which is negligible against a day count.
            stomach.seen(System.currentTimeMillis());
        }
        NameHunt.tick(player);
        Palm.tick(player);
        Lunar.tick(player);
        Solar.tick(player);
        Bile.tick(player);
        Haunt.tick(player);
        Possession.tick(player);
        if (player.tickCount % 10 == 0) {
            // Resend the full ability state twice a second.
            GluttonyNetwork.state(player);
            // Shares the every-10-ticks throttle, using the player's level game time.
            Compat.tick(player, player.level().getGameTime());
        }
    }

    /** Sends the capture flag to every client whenever it changes. */
    private static void captureFlag(MinecraftServer server) {
        boolean on = gluttonExists(server);
        // Only a flip is broadcast. Players who join later get the current value from onLogin
        // instead.
        if (on == captureWas) return;
        captureWas = on;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            GluttonyNetwork.capture(p, on);
        }
    }

    /** True while capture is enabled and the sin exists: a recorded bearer or
     *  an online holder. */
    private static boolean gluttonExists(MinecraftServer server) {
        if (!GluttonyConfig.get(GluttonyConfig.MEMORY_CAPTURE, true)) {
            return false;
        }
        if (Stomach.of(server).bearer() != null) {
            return true;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (GluttonyAuthority.isGluttony(p)) // any online holder counts
                return true;
        }
        return false;
    }

    /** Config-gated: release the stomach once the bearer has been gone long
     *  enough. Absence is measured since the bearer last held the sin (a stamp
     *  kept fresh by onPlayerTick). Off when the day count is 0. */
    private static void autoRelease(MinecraftServer server) {
        int days = GluttonyConfig.get(GluttonyConfig.AUTO_RELEASE_DAYS, 0);
        Stomach stomach = Stomach.of(server);
        // Nothing happens when the feature is off, when there is no bearer, or when there is
        // nothing to release.
        if (days <= 0 || stomach.bearer() == null || stomach.entries().isEmpty()) {
            return;
        }
        // The bearer being online is treated as present: nothing ticks.
        if (server.getPlayerList().getPlayer(stomach.bearer()) != null) {
            return;
        }
        // Time since onPlayerTick last confirmed this bearer held the sin.
        if (System.currentTimeMillis() - stomach.bearerSeen() > days * 86_400_000L) {
            Release.all(server);
        }
    }

    // A worn guise sets the player's hitbox, with the eyes at 85% of its height.
    @SubscribeEvent
    public static void onSize(net.neoforged.neoforge.event.entity.EntityEvent.Size event) {
        // getServer is non-null only on the server, so client-side size events are left alone.
        if (event.getEntity() instanceof ServerPlayer p && p.getServer() != null) {
            net.minecraft.world.entity.EntityDimensions d =
                    Guise.size(p, Guise.wornType(p));
            // No guise size means the vanilla size stays.
            if (d == null) return;
            // For example, a guise 2.0 tall puts the eyes at 1.7.
            event.setNewSize(d.withEyeHeight(d.height() * 0.85f));
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingIncomingDamageEvent event) {
        // Being devoured is an untargetable state for the eaten...
        if (Meal.untouchable(event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        // ...and REM victims take no damage while the config allows it.
        if (event.getEntity() instanceof ServerPlayer victim
                && Victims.rem(victim)
                && GluttonyConfig.get(GluttonyConfig.REM_UNTOUCHABLE, true)) {
            event.setCanceled(true);
        }
        if (event.getEntity() instanceof ServerPlayer glutton
                && GluttonyAuthority.isGluttony(glutton)
                && Techniques.dodges(glutton, event.getSource())) {
            event.setCanceled(true);
            Techniques.dodge(glutton, event.getSource());
            return;
        }
        if (event.getEntity() instanceof ServerPlayer palmTarget
                && Palm.untouchable(palmTarget)) {
            event.setCanceled(true);
        }
    }

    /**
     * LOW priority makes this run after onAttack. Listeners that don't opt in are skipped for
     * cancelled events, so damage cancelled there never reaches these modifiers.
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOW)
    public static void onHurt(LivingIncomingDamageEvent event) {
        var hurt = event.getEntity();
        var source = event.getSource().getEntity();
        if (hurt instanceof ServerPlayer glutton && GluttonyAuthority.isGluttony(glutton)) {
            if (Meal.retching(glutton)) {
                // The multipliers stack in order. For example, 10 damage while retching and with
                // beastUp from a projectile becomes 15, then 7.5, before Techniques.sees adjusts
                // it.
                event.setAmount(event.getAmount() * 1.5f);
            }
            var src = event.getSource();
            if (Techniques.beastUp(glutton)
                    && (src.getDirectEntity() instanceof net.minecraft.world.entity.projectile.Projectile
                    || src.is(net.minecraft.tags.DamageTypeTags.WITCH_RESISTANT_TO))) {
                event.setAmount(event.getAmount() * 0.5f);
            }
            event.setAmount(Techniques.sees(
                    glutton, src, event.getAmount()));
            if (source != null && source != glutton) {
                // Meal.hurt receives the amount after all the glutton's reductions, and only for
                // damage with an attacker other than the glutton itself.
                Meal.hurt(glutton, event.getAmount());
            }
        }
        if (source instanceof ServerPlayer glutton
                && GluttonyAuthority.isGluttony(glutton)
                && hurt != glutton) {
            Meal.wounded(glutton, hurt);
            // Only a blow the glutton delivered directly gets beastBlow. A projectile's direct
            // entity is the projectile, so ranged hits are excluded.
            if (event.getSource().getDirectEntity() == glutton) {
                event.setAmount(Techniques.beastBlow(glutton, hurt, event.getAmount()));
            }
            // Blows landed during a Palm strike don't count toward the name hunt.
            if (!Palm.striking)
                NameHunt.hit(glutton, hurt, false);
        }
        // A hurt non-player is marked and remembers who wounded it.
        if (source instanceof net.minecraft.world.entity.LivingEntity atk
                && atk != hurt && !(hurt instanceof net.minecraft.world.entity.player.Player)) {
            Moments.mark(hurt);
            Soul.remember(hurt, "hurt:" + (atk instanceof net.minecraft.world.entity.player.Player p
                    ? p.getGameProfile().getName() : atk.getType().getDescriptionId()));
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (Beasts.softLanding(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onJump(net.neoforged.neoforge.event.entity.living.LivingEvent.LivingJumpEvent event) {
        var e = event.getEntity();
        if (Buffs.rooted(e)) {
            // Rooted: kill the launch entirely while keeping horizontal motion.
            e.setDeltaMovement(e.getDeltaMovement().x, 0, e.getDeltaMovement().z);
        } else if (Buffs.springy(e)) {
            e.setDeltaMovement(e.getDeltaMovement().add(0, 0.2, 0));
        }
    }

    @SubscribeEvent
    public static void onCommand(net.neoforged.neoforge.event.CommandEvent event) {
        String input = event.getParseResults().getReader().getString().trim();
        if (input.startsWith("/")) {
            input = input.substring(1);
        }
        // Matches by prefix after stripping one leading slash, so any longer command starting with
        // these words also triggers the sync.
        if (!input.startsWith("auth cd reset")) {
            return;
        }
        // Run the sync a tick later, after the reset command has executed.
        var source = event.getParseResults().getContext().getSource();
        var server = source.getServer();
        // A one-tick delay lets the reset command run first. The Lunar cooldown being over is then
        // taken as the sign that the reset reached this glutton.
        Later.after(1, () -> {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (GluttonyAuthority.isGluttony(p)
                        && com.alvevo.authcore.AuthData.getCooldown(
                                p, GluttonyAuthority.LUNAR.cooldownId())
                            <= p.level().getGameTime()) {
                    Glutton.clearTechniqueCooldowns(p);
                    GluttonyNetwork.state(p);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onKnockBack(net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && Techniques.beastUp(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTarget(net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent event) {
        // Mobs don't target a glutton who is inside a possessed host.
        if (event.getNewAboutToBeSetTarget() instanceof ServerPlayer player
                && Possession.inside(player)) {
            event.setCanceled(true);
        }
    }

    // A Palm strike never kills: its damage is capped to leave 1 health.
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOWEST)
    public static void onPalmDamage(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        if (!Palm.striking) return;
        float most = Math.max(0f, event.getEntity().getHealth() - 1f);
        if (event.getNewDamage() > most) event.setNewDamage(most);
    }

    // A dying glutton loses lent techniques and releases the stomach; every
    // death also clears name-hunt and possession state and feeds the souls.
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        net.minecraft.world.entity.LivingEntity dead = event.getEntity();
        if (dead instanceof ServerPlayer deadGlutton && GluttonyAuthority.isGluttony(deadGlutton)) {
            Techniques.restoreLent(deadGlutton);
            Compat.forget(deadGlutton);
            Solar.end(deadGlutton, false);
            deadGlutton.sendSystemMessage(
                    net.minecraft.network.chat.Component.translatable("reauthgluttony.death.gone")
                            .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
            Solar.cureSelf(deadGlutton);
            // Release runs only when the stomach holds entries.
            if (!Stomach.of(deadGlutton.server).entries().isEmpty())
                Release.all(deadGlutton.server);
        }
        // The dead can no longer be a name-hunt target.
        NameHunt.forgetTarget(dead.getUUID());
        if (Possession.ridden(dead))
            Possession.hostGone(dead);
        // A glutton who dies inside a host leaves the possession.
        if (dead instanceof ServerPlayer hollowed
                && Possession.inside(hollowed))
            Possession.forget(hollowed);
        if (dead instanceof ServerPlayer lost)
            Possession.forgetPending(lost);
        if (event.getSource().getEntity() instanceof net.minecraft.world.entity.LivingEntity attacker
                && attacker != dead) {
            Soul.killed(attacker);
            if (!(attacker instanceof net.minecraft.world.entity.player.Player))
                Soul.remember(attacker, "killed:" + (dead instanceof net.minecraft.world.entity.player.Player p
                        ? p.getGameProfile().getName() : dead.getType().getDescriptionId()));
        }
    }

    // Server side only: souls for new mobs, and projectiles fired while a
    // technique mimics someone are owned by the mimicked entity.
    @SubscribeEvent
    public static void onJoin(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        // Souls and ownership are server state, so client-side joins are ignored.
        if (event.getLevel().isClientSide()) return;
        var e = event.getEntity();
        // Every non-player living entity gets a soul.
        if (e instanceof net.minecraft.world.entity.LivingEntity living
                && !(e instanceof net.minecraft.world.entity.player.Player))
            Soul.born(living);
        // Techniques.mimicking is a single static. While it is set, every projectile joining any
        // server level is given that owner.
        if (Techniques.mimicking != null
                && e instanceof net.minecraft.world.entity.projectile.Projectile projectile)
            projectile.setOwner(Techniques.mimicking);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        net.minecraft.server.MinecraftServer server = player.server;
        // Possession is resolved before any per-player sync for the joiner.
        Possession.resolve(server);
        // Players whose name was eaten are removed from the joiner's player list.
        List<java.util.UUID> gone = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p != player && Victims.nameEaten(p)) {
                gone.add(p.getUUID());
            }
        }
        if (!gone.isEmpty()) {
            // This removes the hidden players from the joiner's player list only. Their entities
            // are not affected.
            player.connection.send(
                    new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(gone));
        }
        // And if the joiner IS eaten, nobody must see them either.
        if (Victims.nameEaten(player)) {
            var removeMe = new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(
                    List.of(player.getUUID()));
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p != player) p.connection.send(removeMe);
            }
        }
        Victims.reconcile(player);
        Victims.login(player);
        GluttonyNetwork.forgottenToAll(server);
        // The capture flag is sent unconditionally here, because captureFlag broadcasts only on
        // changes.
        GluttonyNetwork.capture(player, gluttonExists(server));
        if (GluttonyAuthority.isGluttony(player)) {
            GluttonyNetwork.state(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Meal.leave(player);
        // A host logging out and a glutton logging out are handled separately.
        if (Possession.ridden(player))
            Possession.hostLoggedOut(player);
        // Called for every player who logs out. Only the host path is gated on being ridden.
        Possession.gluttonLoggedOut(player);
        Qte.cancel(player);
        Compat.forget(player);
        Techniques.forget(player);
        Palm.forget(player);
        Lunar.forget(player);
        Solar.forget(player);
        Glutton.forget(player);
        Fame.forget(player);
        NameHunt.forget(player);
        // The stomach is left untouched on logout.
    }

    // Send a glutton's appearance to a player the moment that player starts
    // tracking them, so everyone sees the current guise.
    @SubscribeEvent
    public static void onStartTracking(net.neoforged.neoforge.event.entity.player.PlayerEvent
            .StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer
                && event.getTarget() instanceof ServerPlayer glutton
                && GluttonyAuthority.isGluttony(glutton)) {
            GluttonyNetwork.disguiseTo(viewer, glutton);
            if (Possession.inside(glutton))
                GluttonyNetwork.hiddenTo(viewer, glutton);
        }
    }

    @SubscribeEvent
    public static void onStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        Later.clear();
        Meal.clear();
        Possession.clear();
        Buffs.clear();
        // Resetting to false keeps a later server in the same process from inheriting the previous
        // value.
        captureWas = false;
    }

    // Display names follow the glutton's disguise and the victims' eaten or
    // replaced names.
    @SubscribeEvent
    public static void onNameFormat(net.neoforged.neoforge.event.entity.player.PlayerEvent.NameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        // Precedence: nameless first, then the worn identity, then an eaten name, then a replaced
        // identity.
        if (GluttonyAuthority.isGluttony(p)) {
            // Nameless beats everything.
            if (Solar.nameless(p)) {
                event.setDisplayname(net.minecraft.network.chat.Component.literal("???"));
                return;
            }
            UUID wearing = Glutton.transformedInto(p);
            if (wearing != null) {
                Stomach.Entry e = Stomach.of(p.server).find(wearing);
                if (e != null) {
                    event.setDisplayname(
                            net.minecraft.network.chat.Component.literal(e.name));
                }
                // The method returns even when no stomach entry is found, so a transformed glutton
                // never falls through to the victim name rules below.
                return;
            }
        }
        if (Victims.nameEaten(p)) {
            // An eaten name shows as "???".
            event.setDisplayname(net.minecraft.network.chat.Component.literal("???"));
        } else if (!Victims.identity(p).isEmpty()) {
            // A replaced identity shows instead of the real name.
            event.setDisplayname(net.minecraft.network.chat.Component.literal(Victims.identity(p)));
        }
    }

    // Chat feeds the name hunt and the Shadow.
    @SubscribeEvent
    public static void onChat(net.neoforged.neoforge.event.ServerChatEvent event) {
        NameHunt.heard(event.getPlayer(), event.getRawText());
        Shadow.said(event.getPlayer(), event.getRawText());
        Shadow.heard(event.getPlayer(), event.getRawText());
    }

    @SubscribeEvent
    public static void onTame(net.neoforged.neoforge.event.entity.living.AnimalTameEvent event) {
        if (event.getTamer() instanceof ServerPlayer p
                && event.getAnimal() instanceof net.minecraft.world.entity.TamableAnimal pet)
            Shadow.tamed(p, pet);
    }

    // Per-tick hooks for living entities; server-side pets check in with the
    // Shadow every 100 ticks.
    @SubscribeEvent
    public static void onLivingTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
        Moments.tick(living);
        MobSouls.tick(living);
        if (event.getEntity() instanceof net.minecraft.world.entity.TamableAnimal pet
                && !pet.level().isClientSide() && pet.tickCount % 100 == 0)
            Shadow.petTick(pet);
    }

    // Tells the Shadow where the player slept.
    @SubscribeEvent
    public static void onWake(net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent event) {
        if (event.getEntity() instanceof ServerPlayer p)
            Shadow.woke(p, p.getSleepingPos().orElse(null));
    }

    // Opening a container is recorded for the victim.
    @SubscribeEvent
    public static void onRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        var be = p.level().getBlockEntity(event.getPos());
        if (be instanceof net.minecraft.world.Container)
            Victims.opened(p, event.getPos());
    }

    // Interacting with your own pet is recorded as a fragment.
    @SubscribeEvent
    public static void onInteractEntity(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer p
                && event.getTarget() instanceof net.minecraft.world.entity.OwnableEntity pet
                && p.getUUID().equals(pet.getOwnerUUID()))
            Fragments.pet(p, event.getTarget().getUUID());
    }

    // Tastes: a first-time food and varied eating raise Gluttony affinity, every
    // Nth varied food adds one more, and repeating the same food past the grace
    // costs affinity.
    @SubscribeEvent
    public static void onAte(net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Only players who don't hold the sin build affinity by eating.
        if (GluttonyAuthority.isGluttony(p)) return;
        net.minecraft.world.item.ItemStack food = event.getItem();
        if (!food.has(net.minecraft.core.component.DataComponents.FOOD)) return;
        String key = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(food.getItem()).toString();
        net.minecraft.nbt.CompoundTag d = Glutton.data(p);
        net.minecraft.nbt.CompoundTag tasted = d.getCompound("tasted");
        // getList hands back an empty list when the key is absent, which is why the list is
        // written back with d.put further down.
        net.minecraft.nbt.ListTag last = d.getList("lastFoods", net.minecraft.nbt.Tag.TAG_STRING);
        // recent is worked out against the queue before this food is added, so a food counts as
        // recent only if it is among the previous four eaten.
        boolean recent = false;
        for (int i = 0; i < last.size(); i++) {
            if (last.getString(i).equals(key)) recent = true;
        }
        // Count of the same food eaten back to back.
        String previous = last.isEmpty() ? "" : last.getString(last.size() - 1);
        // Back-to-back count: eating bread, bread, bread gives 1, 2, 3. With the default grace of
        // 2, the third bread costs affinity and any other food resets the count to 1.
        int same = key.equals(previous) ? d.getInt("sameFood") + 1 : 1;
        d.putInt("sameFood", same);
        int delta = 0;
        if (!tasted.contains(key)) {
            tasted.putBoolean(key, true);
            // Written back so that a newly created "tasted" tag is actually stored in the player
            // data.
            d.put("tasted", tasted);
            delta = GluttonyConfig.get(GluttonyConfig.AFFINITY_NEW_FOOD, 2); // novelty spike
        } else if (!recent) {
            delta = GluttonyConfig.get(GluttonyConfig.AFFINITY_VARIED_FOOD, 1);
        }
        if (!recent) {
            int streak = d.getInt("variedStreak") + 1;
            d.putInt("variedStreak", streak);
            int every = GluttonyConfig.get(GluttonyConfig.AFFINITY_STREAK, 5);
            // Every non-recent meal extends the streak. With the default of 5, the fifth, tenth
            // and later varied meals add one more. For example, a first-time food that lands on
            // the fifth meal gives 2 + 1 = 3. A value of 0 or less turns this bonus off.
            if (every > 0 && streak % every == 0) delta++;
        } else {
            // A recent food breaks the variety streak; repeating it past the
            // grace costs affinity.
            d.putInt("variedStreak", 0);
            // Only a recent food gets here, and the penalty replaces any positive delta rather
            // than adding to it.
            if (same > GluttonyConfig.get(GluttonyConfig.AFFINITY_SAME_GRACE, 2))
                delta = -GluttonyConfig.get(GluttonyConfig.AFFINITY_SAME_LOSS, 1);
        }
        last.add(net.minecraft.nbt.StringTag.valueOf(key));
        while (last.size() > 4) last.remove(0); // queue of 4
        d.put("lastFoods", last);
        if (delta != 0) Compatibility
                .shift(p, GluttonyAuthority.GLUTTONY, delta);
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        GluttonyCommand.register(event.getDispatcher());
    }
}
