// Stand-in for ModConfig (NeoForge): only what the mod calls.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        ;
    }
}
