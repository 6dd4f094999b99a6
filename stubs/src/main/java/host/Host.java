// Host start: plays the game's part for the mod (an integrated server and its client in one JVM).
package host;

import com.alvevo.authcore.Abilities;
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

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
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

    /** One game tick: the server, then the client and one rendered frame. */
    public void tick() {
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
                    for (int i = Integer.parseInt(w[2]); i > 0 && server.isRunning(); i--) {
                        Abilities.held(current, w[1]);
                        tick();
                    }
                }
                case "look" -> look(new Vec3(d(w[1]), d(w[2]), d(w[3])));
                case "tp" -> current.teleportTo(d(w[1]), d(w[2]), d(w[3]));
                case "say" -> current.connection.handleChat(line.trim().substring(3).trim());
                case "attack" -> current.attack(target(w[1]));
                case "interact" -> interact(target(w[1]));
                case "useon" -> useOn(BlockPos.containing(d(w[1]), d(w[2]), d(w[3])));
                case "use" -> use(w[1]);
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0 && server.isRunning(); i--) tick();
                }
                case "screen" -> Seen.show(current.getGameProfile().getName(), "screen", (client.screen == null
                        ? "none" : client.screen.getClass().getName() + " \"" + client.screen.getTitle().getString() + "\"")
                        + "; drawn: " + String.join(" | ", client.font.drawn));
                case "click" -> client.click(d(w[1]), d(w[2]), 0);
                case "key" -> client.keyPress(Integer.parseInt(w[1]), 0, 0);
                case "close" -> client.keyPress(256, 0, 0);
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

    private void summon(String[] w) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1]));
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

    /** A right click on an entity: NeoForge's event, then the entity's own use unless cancelled. */
    private void interact(Entity target) {
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(current, InteractionHand.MAIN_HAND, target)).isCanceled()) {
            target.interact(current, InteractionHand.MAIN_HAND);
        }
    }

    private void useOn(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(current, InteractionHand.MAIN_HAND, pos, hit));
        if (!event.isCanceled() && current.level().getBlockState(pos).getBlock() instanceof BedBlock) {
            current.startSleeping(pos);
        }
    }

    /** Puts the item in the main hand and uses it; food is eaten to the end. */
    private void use(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        current.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        current.getItemInHand(InteractionHand.MAIN_HAND).use(current.level(), current, InteractionHand.MAIN_HAND);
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
