// Stand-in for Tags (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common;

public class Tags {
    public static class EntityTypes {
    }
}
