// Stand-in for Property (Mojang library): only what the mod calls.
package com.mojang.authlib.properties;

/** A named, optionally signed profile value. */
public record Property(String name, String value, String signature) {
    public Property(String name, String value) {
        this(name, value, null);
    }
}
