package com.alvevo.gluttony.compat;

import com.alvevo.gluttony.Memories;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Souls Weaponry. A held weapon with abilities is what the glutton takes: a copy of
 * it as it was eaten is stored, and its keybind ability is fired from that copy,
 * which never stays in the inventory.
 */
public final class SoulsWeaponryCompat implements PowerAdapter {

    public static final String PREFIX = "sw:";

    private final Class<?> hasAbilities;
    private final Method fire;

    /**
     * Throws when Souls Weaponry is absent, so an instance always has both handles.
     */
    public SoulsWeaponryCompat() throws ReflectiveOperationException {
        this.hasAbilities = Class.forName("net.soulsweaponry.items.abilities.IHasAbilities");
        this.fire = hasAbilities.getMethod("useKeybindAbilityServer",
                ServerLevel.class, ItemStack.class, Player.class, InteractionHand.class);
    }

    @Override
    public String prefix() {
        return PREFIX;
    }

    @Override
    public List<String> powersOf(LivingEntity eaten) {
        List<String> out = new ArrayList<>();
        // The same ability item in both hands is listed twice.
        for (ItemStack s : List.of(eaten.getMainHandItem(), eaten.getOffhandItem())) {
            if (hasAbilities.isInstance(s.getItem())) {
                out.add(PREFIX + BuiltInRegistries.ITEM.getKey(s.getItem()));
            }
        }
        return out;
    }

    @Override
    public CompoundTag payload(LivingEntity eaten, String technique) {
        for (ItemStack s : List.of(eaten.getMainHandItem(), eaten.getOffhandItem())) {
            // The main hand is checked first, so it wins when both hands match the id.
            if (technique.equals(PREFIX + BuiltInRegistries.ITEM.getKey(s.getItem()))) {
                return Memories.save(s.copyWithCount(1));
            }
        }
        return new CompoundTag();
    }

    @Override
    public boolean use(ServerPlayer glutton, String technique, float power, CompoundTag payload) {
        // Only a stored copy of the weapon can be used.
        ItemStack copy = payload != null && !payload.isEmpty()
                ? Memories.load(payload) : ItemStack.EMPTY;
        if (copy.isEmpty() || !hasAbilities.isInstance(copy.getItem())) {
            return false;
        }
        // An ability reads the item in hand, so the copy is held in the selected
        // slot while it fires and the real item is put back afterwards.
        int slot = glutton.getInventory().selected;
        ItemStack real = glutton.getInventory().getItem(slot);
        // The real item goes back in the finally block, even when the ability throws.
        glutton.getInventory().setItem(slot, copy);
        try {
            // Whatever the ability does to the copy leaves the inventory with it.
            fire.invoke(copy.getItem(), glutton.serverLevel(), copy, glutton, InteractionHand.MAIN_HAND);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        } finally {
            glutton.getInventory().setItem(slot, real);
        }
    }

    @Override
    public int cooldown(String technique) {
        // At 300 ticks, the shortest cooldown of these adapters.
        return 300;
    }
}
