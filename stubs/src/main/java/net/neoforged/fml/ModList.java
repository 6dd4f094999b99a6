// Stand-in for ModList (NeoForge): only what the mod calls.
package net.neoforged.fml;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The ids of the mods loaded in this game. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in hook, not NeoForge's: the host marks the mods it loads. */
    public void markLoaded(String... modIds) {
        loaded.addAll(Arrays.asList(modIds));
    }
}
