// Stand-in for PlayerAnimationFactory (PlayerAnimator): the registered makers of each player's animation layers.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();

    /** A registered layer: its id, its priority, and how to make it for a player. */
    record Entry(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
    }

    private final List<Entry> entries = new ArrayList<>();

    private PlayerAnimationFactory() {
    }

    /** Every player gets a layer from the factory under the id; layers are ordered by priority. */
    public void registerFactory(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
        entries.add(new Entry(id, priority, factory));
        entries.sort(Comparator.comparingInt(Entry::priority));
    }

    List<Entry> entries() {
        return entries;
    }
}
