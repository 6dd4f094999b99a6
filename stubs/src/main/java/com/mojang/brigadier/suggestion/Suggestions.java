// Stand-in for Suggestions (brigadier): the completions offered for the text being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    /** The completions, each replacing the text from the builder's start. */
    public List<String> getList() {
        return list;
    }
}
