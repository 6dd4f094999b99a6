// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api.stand;

public final class StandTypeUtil {
    private StandTypeUtil() {}

    public static boolean isNone(StandType type) {
        return type == StandType.NONE;
    }
}
