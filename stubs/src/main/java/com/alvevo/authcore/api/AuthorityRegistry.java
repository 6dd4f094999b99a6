// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The authorities that mods register, by id. */
public final class AuthorityRegistry {
    private static final Map<ResourceLocation, Authority> ALL = new LinkedHashMap<>();

    private AuthorityRegistry() {}

    public static Authority register(Authority authority) {
        ALL.put(authority.id(), authority);
        return authority;
    }

    /** The authority of that id, or null. */
    public static Authority get(ResourceLocation id) {
        return ALL.get(id);
    }
}
