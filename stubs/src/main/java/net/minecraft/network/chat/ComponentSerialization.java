// Stand-in for ComponentSerialization (Minecraft): writes a component (text or key and args, style,
// siblings) to a buffer and reads it back.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    /**
     * Uses its own byte layout rather than Minecraft's, which writes the component as NBT, so
     * bytes from one can't be read by the other; non-component args come back as strings.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private static void write(RegistryFriendlyByteBuf b, Component c) {
        MutableComponent part = c.plainCopy();
        b.writeBoolean(part.text != null);
        if (part.text != null) {
            b.writeUtf(part.text);
        } else {
            b.writeUtf(part.key);
            b.writeVarInt(part.args.length);
            for (Object arg : part.args) {
                b.writeBoolean(arg instanceof Component);
                if (arg instanceof Component a) write(b, a);
                else b.writeUtf(String.valueOf(arg));
            }
        }
        Style s = c.getStyle();
        b.writeBoolean(s.color != null);
        if (s.color != null) b.writeInt(s.color.getValue());
        for (Boolean flag : new Boolean[] {s.bold, s.italic, s.underlined, s.strikethrough, s.obfuscated})
            b.writeByte(flag == null ? 0 : flag ? 2 : 1);
        b.writeVarInt(c.getSiblings().size());
        for (Component sibling : c.getSiblings()) write(b, sibling);
    }

    private static Component read(RegistryFriendlyByteBuf b) {
        MutableComponent c;
        if (b.readBoolean()) {
            c = Component.literal(b.readUtf());
        } else {
            String key = b.readUtf();
            Object[] args = new Object[b.readVarInt()];
            for (int i = 0; i < args.length; i++) args[i] = b.readBoolean() ? read(b) : b.readUtf();
            c = Component.translatable(key, args);
        }
        TextColor color = b.readBoolean() ? TextColor.fromRgb(b.readInt()) : null;
        Boolean[] flags = new Boolean[5];
        for (int i = 0; i < 5; i++) {
            byte f = b.readByte();
            flags[i] = f == 0 ? null : f == 2;
        }
        c.setStyle(new Style(color, flags[0], flags[1], flags[2], flags[3], flags[4]));
        for (int n = b.readVarInt(); n > 0; n--) c.append(read(b));
        return c;
    }
}
