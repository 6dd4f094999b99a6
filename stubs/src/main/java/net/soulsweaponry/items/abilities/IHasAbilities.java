// Stands in for Souls Weaponry: only what compat/SoulsWeaponryCompat looks up by reflection.
package net.soulsweaponry.items.abilities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A weapon item with an ability fired by its key. */
public interface IHasAbilities {
    void useKeybindAbilityServer(ServerLevel level, ItemStack stack, Player player, InteractionHand hand);
}
