// Stand-in for StringArgumentType (Mojang library): only what the mod calls.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
