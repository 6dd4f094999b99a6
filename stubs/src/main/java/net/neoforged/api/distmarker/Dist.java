// Stand-in for Dist (NeoForge): only what the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    ;
}
