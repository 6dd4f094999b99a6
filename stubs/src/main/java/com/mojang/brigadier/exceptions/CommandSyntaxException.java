// Stand-in for CommandSyntaxException (Mojang library): only what the mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
