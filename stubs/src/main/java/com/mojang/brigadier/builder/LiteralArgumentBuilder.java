// Stand-in for LiteralArgumentBuilder (Mojang library): only what the mod calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> {
}
