// Host start: plays the game's part for the mod (an integrated server and its client in one JVM).
package host;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthNetwork;
import com.alvevo.authcore.client.ClientSlots;
import com.alvevo.authcore.client.Keybinds;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Starts the stand-in game with the mods on the class path, logs players in, then reads lines:
 * commands, key presses and ticks (README, "Start").
 */
public final class Host {
    /** The mods always here: the game and the mods that ship a mods.toml on the class path, with authcore. */
    private static final List<String> BASE = List.of("minecraft", "neoforge", "authcore");

    static {
        // The mod's log lines go to standard output beside what the players see.
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
    }

    public final MinecraftServer server;
    public final Minecraft client;
    private ServerPlayer current;
    /** The ability key that the last {@code hold} keeps down on the client; it comes up before the next tick outside a hold. */
    private KeyMapping heldKey;

    private Host(List<String> players, Collection<String> mods) throws ReflectiveOperationException {
        Set<String> loaded = new HashSet<>(BASE);
        loaded.addAll(mods);
        loaded.addAll(Loader.declared());
        ModList.get().markLoaded(loaded.toArray(new String[0]));

        Loader loader = new Loader();
        loader.scan();
        loader.construct(loaded);
        BuiltInRegistries.REGISTRY.entrySet().forEach(e -> loader.postMod(new RegisterEvent(e.getKey(), e.getValue())));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, Paths.get("config"));
        loader.postMod(new RegisterPayloadHandlersEvent());
        loader.postMod(new FMLCommonSetupEvent());

        client = new Minecraft(new ClasspathResourceManager("assets"));
        loader.buses.values().forEach(client::registerClient);
        loader.postMod(new FMLClientSetupEvent());

        server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        AddReloadListenerEvent reload = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        reload.getListeners().forEach(l -> l.reload(new ClasspathResourceManager("data")));

        for (int i = 0; i < players.size(); i++) login(players.get(i), i);
        if (!players.isEmpty()) {
            current = server.getPlayerList().getPlayerByName(players.get(0));
            client.join(current);
        }
    }

    /** Starts the game with these players (the first at the keyboard) and these other mods marked loaded. */
    public static Host start(List<String> players, Collection<String> mods) {
        try {
            return new Host(players, mods);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the mods could not be loaded", e);
        }
    }

    private void login(String name, int index) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        server.getPlayerList().op(profile);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        p.moveTo(0.5 + 4 * index, 64, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(p);
    }

    public ServerPlayer player() {
        return current;
    }

    /** One game tick: the ability key of the last hold comes up, then the server, the client and one rendered frame. */
    public void tick() {
        holdKey(null);
        step();
    }

    private void step() {
        server.tickServer();
        client.tick();
        client.renderFrame();
    }

    /** Runs one input line; false once the start should end. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (line.isBlank()) return server.isRunning();
        if (line.trim().startsWith("/")) {
            server.getCommands().performPrefixedCommand(current.createCommandSourceStack(), line.trim());
            return server.isRunning();
        }
        try {
            switch (w[0]) {
                case "quit" -> { return false; }
                case "as" -> {
                    ServerPlayer p = server.getPlayerList().getPlayerByName(w[1]);
                    if (p == null) Seen.show("host", "error", "no player " + w[1]);
                    else current = p;
                }
                case "summon" -> summon(w);
                case "press" -> Abilities.press(current, w[1]);
                case "hold" -> {
                    holdKey(current == client.serverPlayer() ? slotKey(w[1]) : null);
                    for (int i = Integer.parseInt(w[2]); i > 0 && server.isRunning(); i--) {
                        Abilities.held(current, w[1]);
                        step();
                    }
                }
                case "sneak" -> current.setShiftKeyDown(w[1].equals("on"));
                case "setblock" -> current.level().setBlockAndUpdate(BlockPos.containing(d(w[1]), d(w[2]), d(w[3])),
                        known(BuiltInRegistries.BLOCK, w[4]).defaultBlockState());
                case "look" -> look(new Vec3(d(w[1]), d(w[2]), d(w[3])));
                case "tp" -> current.teleportTo(d(w[1]), d(w[2]), d(w[3]));
                case "say" -> current.connection.handleChat(line.trim().substring(3).trim());
                case "attack" -> current.attack(target(w[1]));
                case "leftclick" -> leftClick();
                case "interact" -> interact(target(w[1]));
                case "useon" -> useOn(BlockPos.containing(d(w[1]), d(w[2]), d(w[3])));
                case "use" -> use(w[1]);
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0 && server.isRunning(); i--) tick();
                }
                case "screen" -> Seen.show(client.player == null ? "client" : client.player.getGameProfile().getName(),
                        "screen", (client.screen == null ? "none" : client.screen.getClass().getName() + " \""
                                + client.screen.getTitle().getString() + "\"") + "; drawn: " + String.join(" | ", client.font.drawn));
                case "click" -> client.click(d(w[1]), d(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
                case "type" -> line.stripLeading().substring(4).chars().skip(1).forEach(c -> client.charTyped((char) c));
                case "scroll" -> client.scroll(d(w[1]));
                case "key" -> client.keyPress(Integer.parseInt(w[1]), 0, 0);
                case "keydown" -> client.keyDown(Integer.parseInt(w[1]));
                case "keyup" -> client.keyUp(Integer.parseInt(w[1]));
                case "close" -> client.keyPress(256, 0, 0);
                case "logout" -> logout(w[1]);
                default -> Seen.show("host", "error", "unknown line: " + line);
            }
        } catch (CommandSyntaxException e) {
            Seen.show("host", "error", e.getMessage());
        } catch (RuntimeException e) {
            Seen.show("host", "error", line + ": " + e);
        }
        return server.isRunning();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /** Anything an entity argument takes: a name, a UUID, @s, @p, @e[...]. */
    private Entity target(String text) throws CommandSyntaxException {
        CommandSourceStack source = current.createCommandSourceStack();
        return EntityArgument.entity().parse(new StringReader(text)).findSingleEntity(source);
    }

    /** The registry's entry of that id; an unknown id is an error, not the registry's default. */
    private static <T> T known(Registry<T> registry, String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!registry.containsKey(key)) throw new IllegalArgumentException("unknown id " + id);
        return registry.get(key);
    }

    private void summon(String[] w) {
        EntityType<?> type = known(BuiltInRegistries.ENTITY_TYPE, w[1]);
        Entity e = type.create(server.overworld());
        Vec3 at = w.length >= 5 ? new Vec3(d(w[2]), d(w[3]), d(w[4])) : current.position();
        e.moveTo(at.x, at.y, at.z, 0, 0);
        server.overworld().addFreshEntity(e);
        Seen.show("host", "summon", BuiltInRegistries.ENTITY_TYPE.getKey(type) + " id " + e.getId() + " uuid " + e.getUUID());
    }

    private void look(Vec3 at) {
        Vec3 d = at.subtract(current.getEyePosition());
        current.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        current.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        current.setYHeadRot(current.getYRot());
    }

    /**
     * A right click on an entity: NeoForge's event, then, unless cancelled, the entity's own use, and when that does
     * nothing, the held item's use on a living entity.
     */
    private void interact(Entity target) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(current, InteractionHand.MAIN_HAND, target)).isCanceled()) {
            return;
        }
        InteractionResult result = target.interact(current, InteractionHand.MAIN_HAND);
        ItemStack held = current.getMainHandItem();
        if ((result == InteractionResult.PASS || result == InteractionResult.FAIL) && !held.isEmpty()
                && target instanceof LivingEntity living) {
            held.getItem().interactLivingEntity(held, current, living, InteractionHand.MAIN_HAND);
        }
    }

    /** The client's attack key: NeoForge's event, then, unless cancelled, the attack on what the crosshair is on. */
    private void leftClick() {
        Entity aimed = client.crosshairPickEntity;
        ServerPlayer me = client.serverPlayer();
        if (!client.interact(true).isCanceled() && aimed != null && me != null) {
            Entity target = me.level().getEntity(aimed.getId());
            if (target != null) me.attack(target);
        }
    }

    /** The key of the ability's slot on the local player's wheel, or null when no slot holds it. */
    private static KeyMapping slotKey(String ability) {
        List<AuthNetwork.Slot> slots = ClientSlots.slots();
        for (int i = 0; i < slots.size() && i < Keybinds.SLOTS.length; i++) {
            String id = slots.get(i).id();
            if (id.equals(ability) || id.endsWith(":" + ability)) return Keybinds.SLOTS[i];
        }
        return null;
    }

    /** Lets the key of the last hold come up and puts this one (if any) down in its place. */
    private void holdKey(KeyMapping key) {
        if (heldKey != null) heldKey.setDown(false);
        heldKey = key;
        if (key != null) key.setDown(true);
    }

    /** The player leaves as in the game: his client leaves the world, and the server logs him out. */
    private void logout(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) {
            Seen.show("host", "error", "no player " + name);
            return;
        }
        if (p == client.serverPlayer()) client.leave();
        server.getPlayerList().remove(p);
        List<ServerPlayer> left = server.getPlayerList().getPlayers();
        if (p == current) current = left.isEmpty() ? null : left.get(0);
    }

    private void useOn(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(current, InteractionHand.MAIN_HAND, pos, hit));
        // Of a block's own use, this only puts the player to sleep in a bed; in the game a right
        // click on a block also runs the block's use and the held item's use on it.
        if (!event.isCanceled() && current.level().getBlockState(pos).getBlock() instanceof BedBlock) {
            current.startSleeping(pos);
        }
    }

    /**
     * Uses a stack of the item in the main hand: the one the player carries, brought to his hand, or a new one when he
     * has none. What the use leaves goes back in the hand; food is eaten to the end.
     */
    private void use(String id) {
        Item item = known(BuiltInRegistries.ITEM, id);
        Inventory inventory = current.getInventory();
        int slot = inventory.getSelected().is(item) ? inventory.selected : -1;
        for (int i = 0; i < inventory.items.size() && slot < 0; i++) if (inventory.items.get(i).is(item)) slot = i;
        if (slot < 0) {
            current.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        } else {
            ItemStack carried = inventory.getItem(slot);
            inventory.setItem(slot, inventory.getSelected());
            inventory.setItem(inventory.selected, carried);
        }
        ItemStack stack = current.getItemInHand(InteractionHand.MAIN_HAND);
        current.setItemInHand(InteractionHand.MAIN_HAND, stack.use(current.level(), current, InteractionHand.MAIN_HAND).getObject());
        for (int i = 0; i < 200 && current.isUsingItem() && server.isRunning(); i++) tick();
    }

    /** The start: players named on the command line, {@code --mods a,b} for other mods, then lines from standard input. */
    public static void main(String[] args) throws IOException {
        List<String> players = new ArrayList<>();
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods") && i + 1 < args.length) mods.addAll(Arrays.asList(args[++i].split(",")));
            else players.add(args[i]);
        }
        if (players.isEmpty()) players.add("Steve");
        Host host = start(players, mods);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; host.server.isRunning() && (line = in.readLine()) != null; ) {
            if (!host.run(line)) break;
        }
        host.server.stopServer();
        ServerLifecycleHooks.handleServerStopped(host.server);
    }
}
