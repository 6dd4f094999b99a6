// Stand-in for CommandDispatcher (Mojang library): only what the mod calls.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
