// Stand-in for ClientboundGameEventPacket (Minecraft): a game event for the client (here only the
// elder guardian's curse) with its parameter; a plain data holder.
package net.minecraft.network.protocol.game;

public class ClientboundGameEventPacket implements net.minecraft.network.protocol.Packet<Object> {
    public static final Type GUARDIAN_ELDER_EFFECT = new Type(10);

    /**
     * Unlike the game's packet, no getEvent or getParam reads these back.
     */
    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    public record Type(int id) {
    }
}
