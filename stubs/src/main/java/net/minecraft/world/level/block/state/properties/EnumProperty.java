// Stand-in for EnumProperty (Minecraft): a block state property whose values are an enum's.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> valueClass) {
        super(name, valueClass);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass) {
        // Every constant is allowed; Minecraft's create can also take a subset.
        return new EnumProperty<>(name, valueClass);
    }
}
