// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;

/** Log and chat lines. */
public final class AutoLogs {
    private AutoLogs() {}

    public static void info(Logger logger, String format, Object... args) {
        logger.info(format, args);
    }

    public static void chat(ServerPlayer player, Component line) {
        player.sendSystemMessage(line);
    }
}
