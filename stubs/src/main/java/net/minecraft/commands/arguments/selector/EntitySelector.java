// Stand-in for EntitySelector (Minecraft): a parsed entity argument, resolved against a command
// source's server and level.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    /** How matches are ordered before the limit is applied. */
    public enum Order { ARBITRARY, NEAREST, FURTHEST, RANDOM }

    private final int maxResults;
    private final boolean includesEntities;
    private final boolean currentEntity;
    private final String playerName;
    private final UUID entityUUID;
    private final Predicate<Entity> predicate;
    private final Order order;

    public EntitySelector(int maxResults, boolean includesEntities, boolean currentEntity, String playerName,
                          UUID entityUUID, Predicate<Entity> predicate, Order order) {
        this.maxResults = maxResults;
        this.includesEntities = includesEntities;
        this.currentEntity = currentEntity;
        this.playerName = playerName;
        this.entityUUID = entityUUID;
        this.predicate = predicate;
        this.order = order;
    }

    public int getMaxResults() {
        return maxResults;
    }

    /** Whether it can pick entities that are not players. */
    public boolean includesEntities() {
        return includesEntities;
    }

    public boolean isSelfSelector() {
        return currentEntity;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.isEmpty()) throw new CommandSyntaxException(new LiteralMessage("No entity was found"));
        if (found.size() > 1)
            throw new CommandSyntaxException(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
        return found.get(0);
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.size() != 1) throw new CommandSyntaxException(new LiteralMessage("No player was found"));
        return found.get(0);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        // Minecraft first refuses a selector from a source below permission level 2; no permission
        // is checked here.
        if (!includesEntities) return findPlayers(source);
        if (playerName != null) return listOf(source.getServer().getPlayerList().getPlayerByName(playerName));
        // Only the source's level is searched, where Minecraft looks the UUID up in every loaded
        // level.
        if (entityUUID != null) return listOf(source.getLevel().getEntity(entityUUID));
        if (currentEntity) return listOf(match(source.getEntity()));
        List<Entity> all = new ArrayList<>();
        // Only the source's level is scanned; Minecraft's @e spans all levels unless a position or
        // distance option limits it.
        for (Entity e : source.getLevel().getAllEntities()) if (match(e) != null && e.isAlive()) all.add(e);
        return sortAndLimit(source, all);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        if (playerName != null) return listOf(source.getServer().getPlayerList().getPlayerByName(playerName));
        if (entityUUID != null) return listOf(source.getServer().getPlayerList().getPlayer(entityUUID));
        if (currentEntity) return listOf(match(source.getEntity()) instanceof ServerPlayer p ? p : null);
        List<ServerPlayer> all = new ArrayList<>();
        for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) if (match(p) != null) all.add(p);
        return sortAndLimit(source, all);
    }

    private Entity match(Entity e) {
        return e != null && predicate.test(e) ? e : null;
    }

    private static <T> List<T> listOf(T one) {
        return one == null ? List.of() : List.of(one);
    }

    private <T extends Entity> List<T> sortAndLimit(CommandSourceStack source, List<T> found) {
        switch (order) {
            case NEAREST -> found.sort(Comparator.comparingDouble(e -> e.position().distanceToSqr(source.getPosition())));
            case FURTHEST -> found.sort(Comparator.comparingDouble(e -> -e.position().distanceToSqr(source.getPosition())));
            case RANDOM -> Collections.shuffle(found);
            default -> { }
        }
        return found.size() > maxResults ? found.subList(0, maxResults) : found;
    }
}
