// Stand-in for Component (Minecraft): chat text, literal or translated, with a style and appended parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this part and its siblings, translations filled in (no colours). */
    String getString();

    /** A copy of this part alone, without style and siblings. */
    MutableComponent plainCopy();

    /** A copy with the same style and siblings. */
    default MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s);
        return c;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** Args fill "%s" / "%1$s"; a Component arg gives its text, anything else its String.valueOf. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

}
