// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** The authcore mod: registers its "auth" command. */
@Mod("authcore")
public final class AuthCore {
    public AuthCore(IEventBus modBus, ModContainer container) {
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> register(e.getDispatcher()));
    }

    /** auth bind &lt;player&gt; &lt;authority id&gt; (the authority leaves its earlier holder); auth cd reset. */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("auth").requires(s -> s.hasPermission(3))
                .then(Commands.literal("bind")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("authority", StringArgumentType.greedyString())
                                        .executes(AuthCore::bind))))
                .then(Commands.literal("cd").then(Commands.literal("reset").executes(AuthCore::resetCooldowns))));
    }

    private static int bind(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        String id = StringArgumentType.getString(ctx, "authority");
        ResourceLocation key = ResourceLocation.tryParse(id);
        Authority authority = key == null ? null : AuthorityRegistry.get(key);
        if (authority == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown authority: " + id));
            return 0;
        }
        // An authority has one holder: binding it takes it from whoever held it.
        for (ServerPlayer other : ctx.getSource().getServer().getPlayerList().getPlayers()) {
            if (other != player && AuthData.unbind(other, authority.id())) AuthNetwork.sync(other);
        }
        boolean fresh = AuthData.bind(player, authority);
        String line = fresh ? authority.fits() : authority.again();
        if (line != null) player.sendSystemMessage(Component.translatable(line));
        AuthNetwork.sync(player);
        ctx.getSource().sendSuccess(() -> Component.literal("Bound " + player.getGameProfile().getName()
                + " to " + authority.id()), true);
        return fresh ? 1 : 0;
    }

    /** Clears the cooldowns of the player who runs it, or of everyone when run from the console. */
    private static int resetCooldowns(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (source.getEntity() instanceof ServerPlayer player) {
            AuthData.clearCooldowns(player);
        } else {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) AuthData.clearCooldowns(p);
        }
        source.sendSuccess(() -> Component.literal("Cooldowns reset"), true);
        return 1;
    }
}
