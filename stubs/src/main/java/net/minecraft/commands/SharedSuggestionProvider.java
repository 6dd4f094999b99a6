// Stand-in for SharedSuggestionProvider (Minecraft): a command source, and the helper that offers the
// given words that start with what is typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String word : words)
            if (word.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(word);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> words, SuggestionsBuilder builder) {
        return suggest(words::iterator, builder);
    }
}
