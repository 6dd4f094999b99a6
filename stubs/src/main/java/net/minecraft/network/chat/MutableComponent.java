// Stand-in for MutableComponent (Minecraft): a text part (literal text or a translation key with
// args), its style and the parts appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    /** Literal text, or null for a translation. */
    final String text;
    /** Translation key and args, or null for literal text. */
    final String key;
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        // Replaces the whole style, whereas Minecraft merges the given style over the current one
        // and keeps any value the new style leaves unset.
        return setStyle(style);
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, args);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component s : siblings) out.append(s.getString());
        return out.toString();
    }

    /** The translation of the key with the args filled in; a malformed format shows as it stands. */
    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            if (!m.group(2).equals("s")) return format;
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (i < 0 || i >= args.length) return format;
            out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        return out.append(format.substring(end)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text, whereas Minecraft's toString is a debug form of the contents,
        // style and siblings.
        return getString();
    }
}
