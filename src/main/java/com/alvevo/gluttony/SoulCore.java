/*
 * Stores one stomach entry's victim UUID, name, skin and, for non-players, its type in the stack's
 * custom data, and uses that data to hand back or consume what the core holds. Using it on its
 * owner, or by its owner, returns the contents through Release.fromCore, while a Gluttony user
 * eats it through Release.eatCore. A core counts only while its Stomach entry still reports the
 * matching memory or name as out; otherwise it is destroyed with an "empty" message. The memory
 * flag, fixed at construction, decides which entry flag is checked and what Release gives back.
 */
package com.alvevo.gluttony;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A core holding an eaten being's identity or memory, bound to that being.
 * Its owner can take back what it holds; a Gluttony can eat it.
 */
public class SoulCore extends Item {

    private final boolean memory;

    public SoulCore(boolean memory) {
        // Each core stacks to one, so every stack stays bound to a single victim's data.
        super(new Properties().stacksTo(1).fireResistant());
        this.memory = memory;
    }

    public boolean memory() { return memory; }

    public static CompoundTag tag(ItemStack stack) {
        net.minecraft.world.item.component.CustomData d =
                stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        // Null when the stack has no custom data, so every caller checks for null before reading
        // keys.
        return d == null ? null : d.copyTag();
    }

    /** Makes a core for a stomach entry. */
    static ItemStack of(Stomach.Entry e, boolean memory) {
        ItemStack stack = new ItemStack(memory ? GluttonyMod.MEMORY_CORE.get() : GluttonyMod.IDENTITY_CORE.get());
        CompoundTag t = new CompoundTag();
        t.putUUID("victim", e.victim);
        t.putString("name", e.name);
        t.putString("skin", e.skin);
        // Player entries carry no type key.
        if (!e.player) t.putString("type", e.type);
        stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                net.minecraft.world.item.component.CustomData.of(t));
        return stack;
    }

    static UUID victim(ItemStack stack) {
        CompoundTag t = tag(stack);
        // A missing tag or missing UUID yields null, which live then treats as not live.
        return t != null && t.hasUUID("victim") ? t.getUUID("victim") : null;
    }

    public static String skin(ItemStack stack) {
        CompoundTag t = tag(stack);
        return t == null ? "" : t.getString("skin");
    }

    /** A core is live while its entry still has the memory (or the name) out. */
    private boolean live(net.minecraft.world.level.Level level, UUID victim) {
        // On a client-side level there is no server, so the core is never live there.
        if (victim == null || level.getServer() == null) return false;
        Stomach.Entry e = Stomach.of(level.getServer()).find(victim);
        // A memory core checks e.memoryOut and an identity core checks e.nameOut; a missing entry
        // means the core is dead.
        return e != null && (memory ? e.memoryOut : e.nameOut);
    }

    /** Using the core on its owner gives back what it holds. */
    public net.minecraft.world.InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                                      LivingEntity target,
                                                                      InteractionHand hand) {
        // The client only reports success; all effects happen on the server.
        if (player.level().isClientSide) return net.minecraft.world.InteractionResult.SUCCESS;
        UUID victim = victim(stack);
        // A null victim never matches, so unbound cores always fall through to the refusal.
        if (target instanceof ServerPlayer into && into.getUUID().equals(victim)) {
            if (!live(player.level(), victim)) {
                player.displayClientMessage(Component.translatable("reauthgluttony.core.empty"), true);
                // A dead core is still removed from the hand, although nothing is returned.
                player.setItemInHand(hand, ItemStack.EMPTY);
                return net.minecraft.world.InteractionResult.CONSUME;
            }
            Release.fromCore(into, memory);
            player.setItemInHand(hand, ItemStack.EMPTY);
            player.level().playSound(null, into.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        // Only the core's owner can receive it.
        player.displayClientMessage(Component.translatable("reauthgluttony.core.not_theirs"), true);
        // Any other target, including non-player entities, is refused and the core is kept.
        return net.minecraft.world.InteractionResult.FAIL;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide || !(player instanceof ServerPlayer sp))
            return InteractionResultHolder.success(stack);
        UUID victim = victim(stack);
        if (!live(level, victim)) {
            sp.displayClientMessage(Component.translatable("reauthgluttony.core.empty"), true);
            // Consuming with an empty stack replaces the held dead core, removing it.
            return InteractionResultHolder.consume(ItemStack.EMPTY);
        }
        // A Gluttony eats the core instead of wearing it.
        if (GluttonyAuthority.isGluttony(sp)) {
            // This check comes before the owner check, so a Gluttony who is the core's own victim
            // eats it rather than reclaiming it.
            Release.eatCore(sp, victim, memory);
            return InteractionResultHolder.consume(ItemStack.EMPTY);
        }
        // The owner takes back what the core holds.
        if (sp.getUUID().equals(victim)) {
            // When Victims.rem returns true the use fails and the core stays in hand.
            if (Victims.rem(sp)) return InteractionResultHolder.fail(stack);
            Release.fromCore(sp, memory);
            level.playSound(null, sp.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f);
            return InteractionResultHolder.consume(ItemStack.EMPTY);
        }
        sp.displayClientMessage(Component.translatable("reauthgluttony.core.not_yours"), true);
        // Anyone else keeps the core unchanged.
        return InteractionResultHolder.fail(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, net.minecraft.world.item.Item.TooltipContext context,
                                java.util.List<Component> tooltip,
                                net.minecraft.world.item.TooltipFlag flag) {
        CompoundTag t = tag(stack);
        String name = t == null ? "" : t.getString("name");
        // A missing tag or empty name shows as "???".
        tooltip.add(Component.translatable(
                memory ? "reauthgluttony.core.memory_of" : "reauthgluttony.core.identity_of",
                name.isEmpty() ? "???" : name).withStyle(net.minecraft.ChatFormatting.GRAY));
    }

    @Override
    public boolean isFoil(ItemStack stack) { return false; }
}
