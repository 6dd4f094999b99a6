// Stand-in for Wolf (Minecraft): a plain tamable animal that a bone tames.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

public class Wolf extends net.minecraft.world.entity.TamableAnimal {
    public Wolf(net.minecraft.world.entity.EntityType<? extends Wolf> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /** A bone given to a wild wolf tames it one time in three, unless AnimalTameEvent says no. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (isTame() || !held.is(Items.BONE)) return super.interact(player, hand);
        // The bone is used up even in creative mode, and a tamed wolf is not told to sit, unlike
        // in Minecraft.
        held.shrink(1);
        if (getRandom().nextInt(3) == 0 && !NeoForge.EVENT_BUS.post(new AnimalTameEvent(this, player)).isCanceled()) {
            tame(player);
        }
        return InteractionResult.SUCCESS;
    }
}
