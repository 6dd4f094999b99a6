// Stand-in for Dist (NeoForge): only what the mod calls.
package net.neoforged.api.distmarker;

/** The physical side a class may be loaded on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
