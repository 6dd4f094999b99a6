// Stand-in for Stats (Minecraft): only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The statistic types, and the custom statistics the game counts. */
public class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("custom");
    public static final StatType<Item> ITEM_USED = new StatType<>("used");

    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");
    public static final ResourceLocation DEATHS = ResourceLocation.withDefaultNamespace("deaths");
    public static final ResourceLocation MOB_KILLS = ResourceLocation.withDefaultNamespace("mob_kills");
    public static final ResourceLocation PLAYER_KILLS = ResourceLocation.withDefaultNamespace("player_kills");
}
