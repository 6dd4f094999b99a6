// Stand-in for EntitySelectorParser (Minecraft): reads a player name, a UUID, or a selector @s, @p,
// @a, @e or @r with the options type=[!]<id>, limit=<n> and sort=nearest|furthest|random|arbitrary.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntitySelectorParser {
    private final StringReader reader;
    private int maxResults;
    private boolean includesEntities;
    private boolean currentEntity;
    private Predicate<Entity> predicate = e -> true;
    private EntitySelector.Order order = EntitySelector.Order.ARBITRARY;

    public EntitySelectorParser(StringReader reader) {
        this.reader = reader;
    }

    public EntitySelector parse() throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '@') return parseNameOrUUID();
        reader.skip();
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Missing selector type");
        int start = reader.getCursor();
        char kind = reader.read();
        // There is no @n here; Minecraft also reads @n, the nearest entity of any type.
        switch (kind) {
            case 'p' -> { maxResults = 1; order = EntitySelector.Order.NEAREST; }
            case 'r' -> { maxResults = 1; order = EntitySelector.Order.RANDOM; }
            case 'a' -> maxResults = Integer.MAX_VALUE;
            case 'e' -> { maxResults = Integer.MAX_VALUE; includesEntities = true; }
            case 's' -> { maxResults = 1; includesEntities = true; currentEntity = true; }
            default -> {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + kind + "'");
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
        return new EntitySelector(maxResults, includesEntities, currentEntity, null, null, predicate, order);
    }

    private EntitySelector parseNameOrUUID() throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only an unquoted word is read; Minecraft also reads a quoted name.
        String s = reader.readUnquotedString();
        try {
            return new EntitySelector(1, true, false, null, UUID.fromString(s), predicate, order);
        } catch (IllegalArgumentException notUuid) {
            if (s.isEmpty() || s.length() > 16) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Invalid name or UUID");
            }
            return new EntitySelector(1, false, false, s, null, predicate, order);
        }
    }

    private void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            String option = reader.readUnquotedString();
            reader.skipWhitespace();
            if (!reader.canRead() || reader.peek() != '=') {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Expected value for option '" + option + "'");
            }
            reader.skip();
            reader.skipWhitespace();
            int valueStart = reader.getCursor();
            switch (option) {
                case "type" -> type(valueStart);
                case "limit" -> {
                    int limit = reader.readInt();
                    if (limit < 1) {
                        reader.setCursor(valueStart);
                        throw CommandSyntaxException.at(reader, "Limit must be at least 1");
                    }
                    // A repeated limit, or one on @s, is taken here with the last value winning;
                    // Minecraft refuses both.
                    maxResults = limit;
                }
                case "sort" -> {
                    String sort = reader.readUnquotedString();
                    try {
                        // Case is ignored, so sort=Nearest is read; Minecraft accepts only the
                        // lower-case names.
                        order = EntitySelector.Order.valueOf(sort.toUpperCase(java.util.Locale.ROOT));
                    } catch (IllegalArgumentException e) {
                        reader.setCursor(valueStart);
                        throw CommandSyntaxException.at(reader, "Invalid or unknown sort type '" + sort + "'");
                    }
                }
                // Minecraft also accepts name, distance, x, y, z, tag, team, gamemode, scores and
                // more; each is refused here.
                default -> {
                    reader.setCursor(start);
                    throw CommandSyntaxException.at(reader, "Unknown option '" + option + "'");
                }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw CommandSyntaxException.at(reader, "Expected end of options");
            }
        }
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected end of options");
        reader.skip();
    }

    /** type=[!]<id>: only (or all but) that entity type; type=player means players only. */
    private void type(int start) throws CommandSyntaxException {
        // Entity type tags (type=#...) are not read here, unlike Minecraft.
        boolean not = reader.canRead() && reader.peek() == '!';
        if (not) reader.skip();
        int idStart = reader.getCursor();
        while (reader.canRead() && ":/".indexOf(reader.peek()) >= 0 || reader.canRead() && StringReader.isAllowedInUnquotedString(reader.peek()))
            reader.skip();
        String id = reader.getString().substring(idStart, reader.getCursor());
        EntityType<?> type = EntityType.byString(id).orElse(null);
        if (type == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid or unknown entity type '" + id + "'");
        }
        if (type == EntityType.PLAYER && !not) includesEntities = false;
        predicate = predicate.and(e -> (e.getType() == type) != not);
    }
}
