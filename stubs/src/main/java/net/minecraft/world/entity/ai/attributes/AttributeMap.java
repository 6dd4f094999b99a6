// Stand-in for AttributeMap (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The attributes an entity has, each with its instance. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    /** An entity's attributes, with the base values of its kind. */
    public AttributeMap(Map<Holder<Attribute>, Double> baseValues) {
        baseValues.forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return attributes.containsKey(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getBaseValue();
    }
}
