// Stand-in for ItemTooltipEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Posted when an item's tooltip lines are made; listeners may change the list. */
public class ItemTooltipEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    /** The player may be null (tooltips made with no player). */
    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> list, TooltipFlag flags,
                            Item.TooltipContext context) {
        // flags and context are dropped in this stub, while NeoForge keeps them for getFlags and
        // getContext.
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
    }

    /** The lines, the item's name first; changes show in the tooltip. */
    public List<Component> getToolTip() {
        return toolTip;
    }
}
