// Stand-in for IntegerArgumentType (Mojang library): only what the mod calls.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
