// Stand-in for Property (Minecraft): a named value a block state carries.
package net.minecraft.world.level.block.state.properties;

/**
 * Compared by identity here; Minecraft's Property overrides equals by name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }
}
