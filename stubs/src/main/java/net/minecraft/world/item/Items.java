// Stand-in for Items (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod names, a few foods and the always-edible ones (eating them is a job), a
 * sword (an armed hand is a rule) and a bone (taming a wolf), under their vanilla ids.
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item APPLE = register("apple", food(4, 2.4F));
    public static final Item BREAD = register("bread", food(5, 6.0F));
    public static final Item CARROT = register("carrot", food(3, 3.6F));
    public static final Item COOKED_BEEF = register("cooked_beef", food(8, 12.8F));
    // Always edible, even on a full food bar.
    public static final Item GOLDEN_APPLE = register("golden_apple", food(4, 9.6F, true));
    /**
     * These foods carry no effects here: in the game the golden apples grant regeneration and
     * absorption, and chorus fruit teleports the eater.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", food(4, 9.6F, true));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", food(4, 2.4F, true));
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", food(6, 7.2F, true));
    /**
     * Only the attack damage modifier is given; the game's sword also lowers attack speed by 2.4.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)
            .attributes(new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_damage"), 5.0,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)), true))));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item WRITTEN_BOOK = register("written_book", new Item(new Item.Properties().stacksTo(16)));

    private static Item food(int nutrition, float saturation) {
        return food(nutrition, saturation, false);
    }

    private static Item food(int nutrition, float saturation, boolean canAlwaysEat) {
        return new Item(new Item.Properties().food(new FoodProperties(nutrition, saturation, canAlwaysEat, 1.6F)));
    }

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
