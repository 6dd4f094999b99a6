// Stand-in for CommandContext (Mojang library): only what the mod calls.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
