// Stand-in for CommandDispatcher (brigadier): holds the command tree, parses a line along it and runs
// the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a command (merged with one of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a parsed line; throws the parse error, or "unknown" when the line is incomplete. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw CommandSyntaxException.at(reader, parse.getContext().getNodes().isEmpty()
                    ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
        // Runs only the last node's command: unlike the real dispatcher, it follows no redirects
        // or forks and tells no result consumer.
        return context.getCommand().run(context);
    }

    /**
     * The completions for the last word of a line, as the client asks when Tab is pressed: the
     * literals that start with it and what the arguments there suggest.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.getReader().getString();
        S source = parse.getContext().getSource();
        // Only the text after the last space is completed, from a reparse of what comes before it,
        // where the real dispatcher finds the node at the cursor in the given parse and merges
        // each child's suggestion futures.
        int start = input.lastIndexOf(' ') + 1;
        List<CommandNode<S>> nodes = start == 0 ? List.of() : parse(input.substring(0, start - 1), source).getContext().getNodes();
        if (start > 0 && nodes.isEmpty()) return new SuggestionsBuilder(input, start).buildFuture();
        CommandNode<S> parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        CommandContext<S> context = parse.getContext().build(input);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                if (argument.getCustomSuggestions() != null) argument.getCustomSuggestions().getSuggestions(context, builder);
            } else if (child.getName().startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(child.getName());
            }
        }
        return builder.buildFuture();
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        return parseNodes(root, reader, new CommandContextBuilder<>(source, reader.getCursor()));
    }

    /**
     * Tries each usable child at the cursor and goes on from those that read cleanly; prefers a
     * branch that read the whole line, then one without errors.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ')
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            // Redirecting nodes, which the real parser follows after a single separator, are not
            // handled: only the node's own children are tried next.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(contextSoFar, originalReader, errors);
        potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty()));
        return potentials.get(0);
    }
}
