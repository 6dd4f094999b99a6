// Stand-in for DataComponents (Minecraft): only what the mod calls.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.WrittenBookContent;

/** The item data kinds the mod and the game stand-in use, under their vanilla ids. */
public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage");
    public static final DataComponentType<Integer> DAMAGE = register("damage");
    public static final DataComponentType<Boolean> FIRE_RESISTANT = register("fire_resistant");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");
    public static final DataComponentType<FoodProperties> FOOD = register("food");
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content");
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = register("lodestone_tracker");

    private static <T> DataComponentType<T> register(String name) {
        // Each type here holds only its name; the game's types also hold the codecs that save and
        // sync the value.
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, new DataComponentType<T>() {
            @Override
            public String toString() {
                return "minecraft:" + name;
            }
        });
    }
}
