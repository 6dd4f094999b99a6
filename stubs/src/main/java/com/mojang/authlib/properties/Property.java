// Stand-in for Property (Mojang library): only what the mod calls.
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
}
