// Stand-in for ItemParticleOption (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** Item fragments, of the given stack. */
public class ItemParticleOption implements net.minecraft.core.particles.ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack item) {
        this.type = type;
        // An empty stack is accepted here; the game throws on one.
        this.item = item.copy();
    }

    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }
}
