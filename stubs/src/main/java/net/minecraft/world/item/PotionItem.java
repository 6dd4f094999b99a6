// Stand-in for PotionItem (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/** A drink. */
public class PotionItem extends net.minecraft.world.item.Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }
}
