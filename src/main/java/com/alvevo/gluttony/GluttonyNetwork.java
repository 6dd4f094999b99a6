/*
 * Carries every custom message between server and client through one payload type. Each message
 * record is registered with its own encoder, decoder and handler, and its position in the
 * registration list becomes a numeric id written ahead of its fields. Server code calls the
 * package-level senders, which build a record from game state and wrap it in a Packet for one
 * player, for a player and those tracking it, for everyone near a point, or for all players;
 * client code sends with toServer. On arrival the payload handler finds the record's class again
 * and queues its handler on the game thread. Client-bound handlers call into ClientNet, and
 * server-bound ones call into game systems with the sending ServerPlayer. register must have
 * filled the shared ENTRIES and INDEX tables, in the same order on both sides, before any packet
 * is encoded or decoded.
 */
package com.alvevo.gluttony;

import com.alvevo.gluttony.client.ClientNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Listens on the mod event bus so onRegister runs when payload handlers are registered; the class
 * holds only static members and cannot be instantiated.
 */
@EventBusSubscriber(modid = "reauthgluttony", bus = EventBusSubscriber.Bus.MOD)
public final class GluttonyNetwork {
    /**
     * Protocol version handed to the payload registrar, which NeoForge compares between the two
     * sides, so a change to the wire layout below can be marked by changing this string.
     */
    private static final String VERSION = "1";
    /**
     * Stage values for JawsMsg; the numbers themselves travel on the wire, so renumbering them
     * changes what both sides read.
     */
    public static final int JAWS_OPEN = 0;
    public static final int JAWS_CLOSE = 1;
    public static final int JAWS_PARTIAL = 2;
    public static final int JAWS_RESET = 3;
    /**
     * Mode values for ReelMsg; returnReel always sends REEL_RETURN.
     */
    public static final int REEL_DEVOUR = 0;
    public static final int REEL_RECALL = 1;
    public static final int REEL_RETURN = 2;
    public static final int DASH_PREP = 0;
    public static final int DASH_GO = 1;
    public static final int DASH_STOP = 2;
    /**
     * Thirty-six consecutive ids from 0 to 35, with no gaps or repeats inside this group.
     */
    public static final int FX_LEAPER = 0;
    public static final int FX_FIST_KING = 1;
    public static final int FX_ULTIMATE_PALM = 2;
    public static final int FX_TWIN_CUT = 3;
    public static final int FX_BEAST = 4;
    public static final int FX_SNOW_GRIP = 5;
    public static final int FX_VISAGES = 6;
    public static final int FX_COMPACTOR = 7;
    public static final int FX_ESSENCE = 8;
    public static final int FX_SONIC = 9;
    public static final int FX_BEAM = 10;
    public static final int FX_ROAR = 11;
    public static final int FX_BURST = 12;
    public static final int FX_SLAM = 13;
    public static final int FX_WING = 14;
    public static final int FX_TONGUE = 15;
    public static final int FX_INKED = 16;
    public static final int FX_LUNAR = 17;
    public static final int FX_SOLAR = 18;
    public static final int FX_POSSESS_IN = 19;
    public static final int FX_POSSESS_OUT = 20;
    public static final int FX_PARRY = 21;
    public static final int FX_NAME = 22;
    public static final int FX_RETCH = 23;
    public static final int FX_SATED = 24;
    public static final int FX_SOLAR_SWITCH = 25;
    public static final int FX_PALM_PREP = 26;
    public static final int FX_PALM_DASH = 27;
    public static final int FX_PALM_HIT = 28;
    public static final int FX_LICK = 29;
    public static final int FX_EYE = 30;
    public static final int FX_CURTAIN = 31;
    public static final int FX_FAR_LICK = 32;
    public static final int FX_INK_CLOUD = 33;
    public static final int FX_MOB_SHOTS = 34;
    public static final int FX_SOUL_MIST = 35;
    public static final int TAB_GUISE = 10;
    private GluttonyNetwork() {}

    /**
     * Runs once per side when payload handlers are registered, so both the sender and the receiver
     * build the same tables and the same codec.
     */
    @SubscribeEvent
    public static void onRegister(RegisterPayloadHandlersEvent event) {
        // The tables are filled first because the codec and the handler below read ENTRIES and
        // INDEX; if they are already filled, register returns at once.
        register();
        // One payload type covers both directions; which way a message may go is enforced
        // afterwards by its handler, through client or server, not by this registration.
        event.registrar(VERSION).playBidirectional(Packet.TYPE, Packet.CODEC, (p, ctx) -> {
            // Looks up the message by the record's runtime class; a class with no entry is ignored
            // and its message dropped.
            Integer i = INDEX.get(p.msg().getClass());
            if (i != null) {
                // The unchecked cast holds because reg stored each handler together with the class
                // whose instances it accepts, and this entry was found by that same class.
                @SuppressWarnings("unchecked")
                BiConsumer<Object, IPayloadContext> handle =
                        (BiConsumer<Object, IPayloadContext>) ENTRIES.get(i).handle();
                handle.accept(p.msg(), ctx);
            }
        });
    }

    /**
     * The single payload carrying every message; a leading index picks the
     * message's own encoder and decoder.
     */
    public record Packet(Object msg) implements CustomPacketPayload {
        /**
         * A single resource id, built by GluttonyMod.id, shared by every message this class sends.
         */
        public static final Type<Packet> TYPE =
                new Type<>(GluttonyMod.id("net"));
        /**
         * Only the list position identifies a message on the wire, so both sides must hold ENTRIES
         * in the same order: FameMsg, registered first, goes out as 0, and ParryMsg, the first
         * server-bound record, goes out as 32.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Packet> CODEC =
                StreamCodec.of(
                        (b, p) -> {
                            // Precondition: the message's class was registered, since the Integer
                            // from INDEX is unboxed straight to int.
                            int id = INDEX.get(p.msg().getClass());
                            // The id goes first so the decoder can pick the matching decode before
                            // it reads any field.
                            b.writeVarInt(id);
                            @SuppressWarnings("unchecked")
                            BiConsumer<Object, FriendlyByteBuf> enc =
                                    (BiConsumer<Object, FriendlyByteBuf>) ENTRIES.get(id).encode();
                            enc.accept(p.msg(), b);
                        },
                        b -> new Packet(ENTRIES.get(b.readVarInt()).decode().apply(b)));

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Binds a message class to its three operations; the shared type parameter T keeps encode,
     * decode and handle agreeing on that class when reg is called.
     */
    private record Entry<T>(Class<T> type,
                            BiConsumer<T, FriendlyByteBuf> encode,
                            Function<FriendlyByteBuf, T> decode,
                            BiConsumer<T, IPayloadContext> handle) {}

    /**
     * Registration order is the wire id: an entry's position in this list is the number Packet
     * writes.
     */
    private static final List<Entry<?>> ENTRIES = new ArrayList<>();
    /**
     * Reverse lookup from a record's class to its position in ENTRIES, used both when encoding and
     * when dispatching a received message.
     */
    private static final Map<Class<?>, Integer> INDEX = new HashMap<>();

    /**
     * Fills ENTRIES and INDEX once; a second call finds the list non-empty and returns.
     * Client-bound records come first and pass their work to ClientNet through client, then
     * server-bound ones go through server. Appending a new record keeps every earlier id stable,
     * while inserting or reordering shifts every later id on both sides.
     */
    public static void register() {
        if (!ENTRIES.isEmpty()) return;
        int i = 0;
        i = reg(i, FameMsg.class, FameMsg::encode, FameMsg::decode,
                (m, c) -> client(c, () -> ClientNet.fame(m)));
        i = reg(i, StateMsg.class, StateMsg::encode, StateMsg::decode,
                (m, c) -> client(c, () -> ClientNet.state(m)));
        i = reg(i, NamesMsg.class, NamesMsg::encode, NamesMsg::decode,
                (m, c) -> client(c, () -> ClientNet.names(m)));
        i = reg(i, PalmCueMsg.class, PalmCueMsg::encode, PalmCueMsg::decode,
                (m, c) -> client(c, () -> ClientNet.palmCue(m)));
        i = reg(i, PoseMsg.class, PoseMsg::encode, PoseMsg::decode,
                (m, c) -> client(c, () -> ClientNet.pose(m)));
        i = reg(i, SparksMsg.class, SparksMsg::encode, SparksMsg::decode,
                (m, c) -> client(c, () -> ClientNet.sparks(m)));
        i = reg(i, JawsMsg.class, JawsMsg::encode, JawsMsg::decode,
                (m, c) -> client(c, () -> ClientNet.jaws(m)));
        i = reg(i, SubtitleMsg.class, SubtitleMsg::encode, SubtitleMsg::decode,
                (m, c) -> client(c, () -> ClientNet.subtitle(m)));
        i = reg(i, ReelMsg.class, ReelMsg::encode, ReelMsg::decode,
                (m, c) -> client(c, () -> ClientNet.reel(m)));
        i = reg(i, QteStartMsg.class, QteStartMsg::encode, QteStartMsg::decode,
                (m, c) -> client(c, () -> ClientNet.qteStart(m)));
        i = reg(i, QteProgressMsg.class, QteProgressMsg::encode, QteProgressMsg::decode,
                (m, c) -> client(c, () -> ClientNet.qteProgress(m)));
        i = reg(i, QteEndMsg.class, QteEndMsg::encode, QteEndMsg::decode,
                (m, c) -> client(c, () -> ClientNet.qteEnd(m)));
        // Although it asks for data, this record is server-to-client and is handled through client
        // like the records above it.
        i = reg(i, RequestMemoriesMsg.class,
                RequestMemoriesMsg::encode, RequestMemoriesMsg::decode,
                (m, c) -> client(c, () -> ClientNet.requestMemories(m)));
        i = reg(i, VictimMsg.class, VictimMsg::encode, VictimMsg::decode,
                (m, c) -> client(c, () -> ClientNet.victim(m)));
        i = reg(i, ForgottenMsg.class, ForgottenMsg::encode, ForgottenMsg::decode,
                (m, c) -> client(c, () -> ClientNet.forgotten(m)));
        i = reg(i, DisguiseMsg.class, DisguiseMsg::encode, DisguiseMsg::decode,
                (m, c) -> client(c, () -> ClientNet.disguise(m)));
        i = reg(i, StomachMsg.class, StomachMsg::encode, StomachMsg::decode,
                (m, c) -> client(c, () -> ClientNet.stomach(m)));
        i = reg(i, GlowMsg.class, GlowMsg::encode, GlowMsg::decode,
                (m, c) -> client(c, () -> ClientNet.glow(m)));
        i = reg(i, HeldMsg.class, HeldMsg::encode, HeldMsg::decode,
                (m, c) -> client(c, () -> ClientNet.held(m)));
        i = reg(i, BladesMsg.class, BladesMsg::encode, BladesMsg::decode,
                (m, c) -> client(c, () -> ClientNet.blades(m)));
        i = reg(i, FragmentMsg.class, FragmentMsg::encode, FragmentMsg::decode,
                (m, c) -> client(c, () -> ClientNet.fragment(m)));
        i = reg(i, SelfLostMsg.class, SelfLostMsg::encode, SelfLostMsg::decode,
                (m, c) -> client(c, () -> ClientNet.selfLost(m)));
        i = reg(i, CaptureMsg.class, CaptureMsg::encode, CaptureMsg::decode,
                (m, c) -> client(c, () -> ClientNet.capture(m)));
        i = reg(i, DashMsg.class, DashMsg::encode, DashMsg::decode,
                (m, c) -> client(c, () -> ClientNet.dash(m)));
        i = reg(i, TestMsg.class, TestMsg::encode, TestMsg::decode,
                (m, c) -> client(c, () -> ClientNet.test(m)));
        i = reg(i, PossessMsg.class, PossessMsg::encode, PossessMsg::decode,
                (m, c) -> client(c, () -> ClientNet.possess(m)));
        i = reg(i, FxMsg.class, FxMsg::encode, FxMsg::decode,
                (m, c) -> client(c, () -> ClientNet.fx(m)));
        i = reg(i, RemMsg.class, RemMsg::encode, RemMsg::decode,
                (m, c) -> client(c, () -> ClientNet.rem(m)));
        i = reg(i, HiddenMsg.class, HiddenMsg::encode, HiddenMsg::decode,
                (m, c) -> client(c, () -> ClientNet.hidden(m)));
        i = reg(i, MomentsMsg.class, MomentsMsg::encode, MomentsMsg::decode,
                (m, c) -> client(c, () -> ClientNet.moments(m)));
        i = reg(i, HauntMsg.class, HauntMsg::encode, HauntMsg::decode,
                (m, c) -> client(c, () -> ClientNet.haunt(m)));
        i = reg(i, PossessedMsg.class, PossessedMsg::encode, PossessedMsg::decode,
                (m, c) -> client(c, () -> ClientNet.possessed(m)));

        // ParryMsg is the first server-bound record, id 32 after the 32 client-bound ones numbered
        // 0 to 31; from here on each handler receives the ServerPlayer that sent the message.
        i = reg(i, ParryMsg.class, ParryMsg::encode, ParryMsg::decode,
                (m, c) -> server(c, p -> {
                    // A drill parry takes precedence; otherwise it is a palm counter.
                    if (!ParryDrill.attempt(p, m.glutton())) Palm.attempt(p, m.glutton());
                }));
        i = reg(i, QteKeyMsg.class, QteKeyMsg::encode, QteKeyMsg::decode,
                (m, c) -> server(c, p -> Qte.press(p, m.index(), m.key())));
        // Each chunk is forwarded with its session, frame and part numbers exactly as received;
        // joining the parts is left to Memories.chunk.
        i = reg(i, ChunkMsg.class, ChunkMsg::encode, ChunkMsg::decode,
                (m, c) -> server(c, p -> Memories.chunk(p, m.session(),
                        m.frame(), m.part(), m.parts(), m.data())));
        // Marks the end of a session's upload and is sent as its own message, separate from the
        // chunks.
        i = reg(i, ChunksDoneMsg.class,
                ChunksDoneMsg::encode, ChunksDoneMsg::decode,
                (m, c) -> server(c, p -> Memories.finished(p, m.session())));
        // slot arrives already shifted back by ActMsg.decode, so a slot of -1 reaches
        // StomachView.act as -1.
        i = reg(i, ActMsg.class, ActMsg::encode, ActMsg::decode,
                (m, c) -> server(c, p -> StomachView.act(p, m.action(),
                        m.slot(), m.technique(), m.victim())));
        // Only forward, strafe and pitch are bounded before they reach Possession. For example,
        // forward 2.5 becomes 1, strafe NaN becomes 0 and pitch 120 becomes 90, while yaw, jump,
        // sneak and attack pass through as sent.
        i = reg(i, PossessInputMsg.class,
                PossessInputMsg::encode, PossessInputMsg::decode,
                (m, c) -> server(c, p -> Possession.input(p, new Possession.Input(
                        clamp(m.forward()), clamp(m.strafe()),
                        m.jump(), m.sneak(), m.yaw(),
                        Mth.clamp(m.pitch(), -90, 90), m.attack()))));
        // The direction is the sign-extended byte produced by LunarScrollMsg.decode.
        i = reg(i, LunarScrollMsg.class,
                LunarScrollMsg::encode, LunarScrollMsg::decode,
                (m, c) -> server(c, p -> Lunar.scroll(p, m.direction())));
        // The name has already been limited to 32 characters by IdentityMsg.decode.
        i = reg(i, IdentityMsg.class,
                IdentityMsg::encode, IdentityMsg::decode,
                (m, c) -> server(c, p -> Shadow.newSelf(p, m.name())));
        // The return value of this last reg is not kept, because no further index follows it.
        reg(i, RecognisedMsg.class,
                RecognisedMsg::encode, RecognisedMsg::decode,
                (m, c) -> server(c, p -> Fragments.recognised(p, m.who())));
    }

    /** Movement input from the client, clamped to a unit; non-finite values become zero. */
    private static float clamp(float v) {
        // For example, 0.4 stays 0.4, 1.7 becomes 1 and -3 becomes -1, while NaN and both
        // infinities become 0 because Float.isFinite is false for all three.
        return Float.isFinite(v) ? Mth.clamp(v, -1, 1) : 0;
    }

    /**
     * Appends one entry and maps its class to the index it now holds. ENTRIES.size() is read
     * before the add, so the first call maps to 0. If the same class were registered twice, both
     * entries would stay in the list but INDEX would point at the later one. The method returns
     * its counter plus one; the wire ids come from the list size, not from that counter.
     */
    private static <T> int reg(int i, Class<T> type,
                               BiConsumer<T, FriendlyByteBuf> enc,
                               Function<FriendlyByteBuf, T> dec,
                               BiConsumer<T, IPayloadContext> handle) {
        INDEX.put(type, ENTRIES.size());
        ENTRIES.add(new Entry<>(type, enc, dec, handle));
        return i + 1;
    }

    /**
     * Handlers run on the game thread, not the network thread that decoded the message. A
     * client-bound message that arrives on the server, where the context holds a ServerPlayer, is
     * dropped.
     */
    private static void client(IPayloadContext ctx, Runnable work) {
        if (!(ctx.player() instanceof ServerPlayer)) ctx.enqueueWork(work);
    }

    /**
     * The sending player is resolved before the work is queued, and the work runs only when that
     * player is a ServerPlayer; on a client, where the context player is not one, the queued task
     * does nothing.
     */
    private static void server(IPayloadContext ctx, Consumer<ServerPlayer> work) {
        ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
        ctx.enqueueWork(() -> { if (p != null) work.accept(p); });
    }

    /**
     * Wraps a record so the shared codec can put its id in front; every sender below goes through
     * Packet in this way.
     */
    private static void to(ServerPlayer p, Object msg) {
        PacketDistributor.sendToPlayer(p, new Packet(msg));
    }

    /**
     * Reaches the glutton itself as well as every player tracking it, so the sender also sees its
     * own pose, effect or disguise.
     */
    private static void around(ServerPlayer g, Object msg) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(g, new Packet(msg));
    }

    /**
     * Entry point for client code; a client-bound record sent this way is decoded on the server
     * but then dropped by client.
     */
    public static void toServer(Object msg) {
        PacketDistributor.sendToServer(new Packet(msg));
    }

    // ---- outbound ----------------------------------------------------------

    static void fame(ServerPlayer p, int fame) { to(p, new FameMsg(fame)); }

    /**
     * Builds the glutton's equipped techniques with their remaining and full cooldowns, plus
     * solar, disguise and erosion values, and sends them only to that player; a player for whom
     * GluttonyAuthority.isGluttony is false gets nothing.
     */
    static void state(ServerPlayer g) {
        if (!GluttonyAuthority.isGluttony(g)) return;
        // One game-time reading is used for every subtraction below, so all remaining times are
        // measured against the same now.
        long now = g.level().getGameTime();
        var eq = Glutton.equipped(g);
        int[] cds = new int[eq.size()];
        int[] totals = new int[eq.size()];
        // An empty slot id leaves 0 in both arrays. Remaining time is the ready tick minus now,
        // floored at 0: ready at 1200 with now 1150 gives 50, and now 1300 gives 0 rather than
        // -100.
        for (int i = 0; i < eq.size(); i++) if (!eq.get(i).isEmpty()) {
            cds[i] = (int) Math.max(0, Glutton.techniqueReady(g, eq.get(i)) - now);
            totals[i] = Techniques.cooldown(eq.get(i));
        }
        // wearing stays empty when the glutton is not transformed, becomes a question mark when
        // the stored entry can no longer be found, and otherwise holds the entry's name.
        String wearing = "";
        int wearingLeft = 0;
        UUID w = Glutton.transformedInto(g);
        if (w != null) {
            Stomach.Entry e = Stomach.of(g.level().getServer()).find(w);
            wearing = e == null ? "?" : e.name;
        }
        // wearingLeft is counted only while solar is armed, from solarUntil and floored at 0 in
        // the same way; otherwise it is sent as 0.
        if (Glutton.solarArmed(g))
            wearingLeft = (int) Math.max(0, Glutton.solarUntil(g) - now);
        // The client decodes each cooldown array with a length cap of 16, so the equipped list has
        // to fit within 16 entries.
        to(g, new StateMsg(eq, Glutton.selected(g), cds, totals,
                Glutton.solarArmed(g), wearing, wearingLeft, Glutton.erosion(g)));
    }

    static void names(ServerPlayer g, List<Shown> shown) { to(g, new NamesMsg(shown)); }

    static void palmCue(ServerPlayer victim, int glutton, int windup, int window) {
        to(victim, new PalmCueMsg(glutton, windup, window));
    }

    /**
     * The entity id travels with the animation name so each tracking client can find which body to
     * pose; the name is capped at 64 characters.
     */
    static void pose(ServerPlayer g, String anim) {
        around(g, new PoseMsg(g.getId(), anim));
    }

    /**
     * Sends to every player within 48 blocks of the point in that level, with no player excluded;
     * the direction is narrowed to floats while the position keeps double precision.
     */
    static void sparks(ServerLevel level, Vec3 at, Vec3 dir, boolean weapon) {
        PacketDistributor.sendToPlayersNear(level, null, at.x, at.y, at.z, 48,
                new Packet(new SparksMsg(at.x, at.y, at.z,
                        (float) dir.x, (float) dir.y, (float) dir.z, weapon)));
    }

    static void jaws(ServerPlayer g, int stage, int ticks) { to(g, new JawsMsg(stage, ticks)); }

    /**
     * Builds and sends one message per listed player; an empty list sends nothing.
     */
    static void subtitle(List<ServerPlayer> to, Component speaker, Component text, int ticks) {
        for (ServerPlayer p : to) to(p, new SubtitleMsg(speaker, text, ticks));
    }

    /**
     * Copies the entry's name, type, player flag and life lines into the message; the caller
     * chooses the mode and supplies the frames.
     */
    static void reel(ServerPlayer g, int mode, Stomach.Entry e, List<byte[]> frames) {
        to(g, new ReelMsg(mode, e.name, e.type, e.player, e.life, frames));
    }

    /** A memory going home to the player it was taken from. */
    static void returnReel(ServerPlayer victim, List<byte[]> frames) {
        // Labels the reel with the victim's own profile name and the player entity type, with the
        // player flag set and no life lines.
        to(victim, new ReelMsg(REEL_RETURN, victim.getGameProfile().getName(),
                "minecraft:player", true, java.util.List.of(), frames));
    }

    static void qteStart(ServerPlayer g, int[] keys, int per, int lives) {
        to(g, new QteStartMsg(keys, per, lives));
    }

    static void qteProgress(ServerPlayer g, int index, int lives, boolean ok) {
        to(g, new QteProgressMsg(index, lives, ok));
    }

    static void qteEnd(ServerPlayer g, boolean won) {
        to(g, new QteEndMsg(won));
    }

    static void requestMemories(ServerPlayer g, int session) {
        to(g, new RequestMemoriesMsg(session));
    }

    /** A victim's own state; known players and old lines only once the memory is eaten. */
    static void victimState(ServerPlayer p) {
        // Both the known players and the old lines depend on memoryEaten; until it is true the
        // victim receives empty lists for them.
        var known = Victims.memoryEaten(p) ? Victims.known(p) : List.<java.util.UUID>of();
        to(p, new VictimMsg(Victims.nameEaten(p), Victims.memoryEaten(p),
                Victims.identity(p), Fragments.count(p), known,
                p.getGameProfile().getName(),
                Shadow.insanity(p), Shadow.self(p), Shadow.crollo(p),
                Victims.memoryEaten(p) ? Shadow.oldLines(p) : java.util.List.of()));
    }

    /** Every player whose name was eaten, sent to all players. */
    static void forgottenToAll(net.minecraft.server.MinecraftServer server) {
        PacketDistributor.sendToAllPlayers(new Packet(
                new ForgottenMsg(forgotten(server))));
    }

    /** Every player whose name was eaten, sent to one player. */
    static void forgottenTo(ServerPlayer p) {
        to(p, new ForgottenMsg(forgotten(p.getServer())));
    }

    /**
     * Scans only the players currently online, so a player whose name was eaten but who is offline
     * is missing from the list. Each pair holds the player's UUID and Shadow.self value.
     */
    private static java.util.List<Forgotten> forgotten(
            net.minecraft.server.MinecraftServer server) {
        var out = new java.util.ArrayList<Forgotten>();
        for (var v : server.getPlayerList().getPlayers())
            if (Victims.nameEaten(v)) out.add(new Forgotten(v.getUUID(), Shadow.self(v)));
        return out;
    }

    /** Shows the disguise to everyone tracking the glutton, with the switch sound. */
    static void disguise(ServerPlayer g, Stomach.Entry e) {
        around(g, disguiseMsg(g, e));
        // The null player argument makes the sound reach everyone nearby, the glutton included; it
        // plays at the glutton's block position.
        g.level().playSound(null, g.blockPosition(),
                GluttonyMod.SOLAR_SWITCH.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /** Sends a glutton's current disguise to one viewer, without the blink. */
    static void disguiseTo(ServerPlayer to, ServerPlayer g) {
        // Nothing is sent when the glutton is not transformed or when its stomach entry is gone.
        UUID w = Glutton.transformedInto(g);
        if (w == null) return;
        Stomach.Entry e = Stomach.of(g.level().getServer()).find(w);
        if (e == null) return;
        // The message is rebuilt field by field only to set blink to false; every other field
        // matches what disguise would send.
        DisguiseMsg m = disguiseMsg(g, e);
        GluttonyNetwork.to(to, new DisguiseMsg(m.entity(), m.player(), m.type(),
                m.uuid(), m.name(), m.skin(), m.signature(), false));
    }

    /**
     * A null entry gives a message with the glutton's id, player set to false and empty text
     * fields, with blink still set.
     */
    private static DisguiseMsg disguiseMsg(ServerPlayer g, Stomach.Entry e) {
        if (e == null)
            return new DisguiseMsg(g.getId(), false, "",
                    new java.util.UUID(0, 0), "", "", "", true);
        return new DisguiseMsg(g.getId(), e.player, e.type, e.victim, e.name,
                e.skin, e.skinSignature, true);
    }

    /**
     * Takes a snapshot of the whole stomach for the glutton: one Meal per entry and one Tech per
     * technique in the map, keyed by technique id with the UUID it came from. Player meals carry
     * their skin and other meals an empty string. Technique cooldowns are remaining ticks floored
     * at 0 against a single reading of game time, as in state.
     */
    static void stomach(ServerPlayer g, int tab) {
        Stomach s = Stomach.of(g.level().getServer());
        long now = g.level().getGameTime();
        List<StomachMsg.Meal> meals = new ArrayList<>();
        for (Stomach.Entry e : s.entries())
            meals.add(new StomachMsg.Meal(e.victim, e.name, e.type, e.player, e.weight,
                    e.nameTaken, e.memoryTaken, e.frames.size(), e.techniques, e.life,
                    e.player ? e.skin : ""));
        List<StomachMsg.Tech> techs = new ArrayList<>();
        for (Map.Entry<String, UUID> t : s.techniques().entrySet())
            techs.add(new StomachMsg.Tech(t.getKey(), t.getValue(),
                    (int) Math.max(0, Glutton.techniqueReady(g, t.getKey()) - now),
                    Techniques.cooldown(t.getKey())));
        // focus is read from the glutton's data tag when a UUID is stored under that key and is
        // sent as null otherwise; StomachMsg writes a flag to say whether it is present.
        UUID focus = Glutton.data(g).hasUUID("focus") ? Glutton.data(g).getUUID("focus") : null;
        to(g, new StomachMsg(tab, meals, techs, Glutton.equipped(g), Glutton.selected(g),
                Glutton.fame(g), focus, Possession.shared(g), Glutton.takeMode(g), Guise.active(g)));
    }

    /** Tells the glutton which host it possesses and whether it controls it. */
    static void possess(ServerPlayer g, int host, boolean control) {
        to(g, new PossessMsg(host, control));
    }

    /** An effect for the glutton and everyone tracking it. */
    static void fx(ServerPlayer g, int kind, int a, int b, Vec3 at, Vec3 dir, float power) {
        // Position and aim go out as doubles; a and b pass through without an offset.
        around(g, new FxMsg(kind, a, b, at.x, at.y, at.z, dir.x, dir.y, dir.z, power));
    }

    /** One effect that only {@code to} should see. */
    static void fxOnly(ServerPlayer to, int kind, int a, int b, Vec3 at, Vec3 dir, float p) {
        GluttonyNetwork.to(to, new FxMsg(kind, a, b, at.x, at.y, at.z, dir.x, dir.y, dir.z, p));
    }

    /** An effect at one point, sourced from the glutton. */
    static void fx(ServerPlayer g, int kind, Vec3 at, float power) {
        // The glutton's own id goes in a and -1 in b, and the aim point is the same as the
        // position.
        fx(g, kind, g.getId(), -1, at, at, power);
    }

    /** An effect at the player's own position that only that player sees. */
    static void fxTo(ServerPlayer to, int kind, float power) {
        // Both points are the receiver's current position, and a is the receiver's own id.
        GluttonyNetwork.to(to, new FxMsg(kind, to.getId(), -1,
                to.getX(), to.getY(), to.getZ(),
                to.getX(), to.getY(), to.getZ(), power));
    }

    static void rem(ServerPlayer g, int phase, int ticks) { to(g, new RemMsg(phase, ticks)); }

    /** Tells everyone tracking the glutton whether it is hidden. */
    static void hidden(ServerPlayer g, boolean hidden) {
        around(g, new HiddenMsg(g.getId(), hidden));
    }

    /** Tells one viewer that the glutton is hidden. */
    static void hiddenTo(ServerPlayer to, ServerPlayer g) {
        // Always sends hidden as true; the visible state is only ever sent through hidden.
        GluttonyNetwork.to(to, new HiddenMsg(g.getId(), true));
    }

    /** Tells a host whether it is controlled, and whether the config blinds it. */
    static void possessed(ServerPlayer p, boolean inside) {
        to(p, new PossessedMsg(inside,
                GluttonyConfig.get(GluttonyConfig.POSSESS_HOST_BLIND, true)));
    }

    static void capture(ServerPlayer g, boolean on) {
        to(g, new CaptureMsg(on));
    }

    static void glow(ServerPlayer g, List<Integer> marked, int ticks) {
        to(g, new GlowMsg(marked, ticks));
    }

    static void held(ServerPlayer g, int ticks) { to(g, new HeldMsg(ticks)); }

    static void blades(ServerPlayer g, List<Vec3> at, int ticks) {
        to(g, new BladesMsg(at, ticks));
    }

    static void fragment(ServerPlayer g, String caption, String detail, byte[] frame, String line) {
        to(g, new FragmentMsg(caption, detail, frame, line));
    }

    static void selfLost(ServerPlayer g, int ticks) {
        to(g, new SelfLostMsg(ticks));
    }

    static void dash(ServerPlayer g, int phase, int target, int ticks) {
        // Speed is always sent as 0 from this sender.
        to(g, new DashMsg(phase, target, ticks, 0));
    }

    static void test(ServerPlayer g, String what) {
        to(g, new TestMsg(what));
    }

    /**
     * Each array must hold exactly five floats, because encode writes every element and decode
     * reads five back; any other length misaligns everything read after it.
     */
    static void moments(ServerPlayer g, List<float[]> moments) {
        to(g, new MomentsMsg(moments));
    }

    /** An eaten body shown to the glutton at a position; the skin only for players. */
    static void haunt(ServerPlayer g, Stomach.Entry e, Vec3 at) {
        to(g, new HauntMsg(e.player, e.type, e.victim, e.name,
                e.player ? e.skin : "", at.x, at.y, at.z));
    }

    // ---- the payloads ------------------------------------------------------

    public record Forgotten(java.util.UUID player, float self) {}

    /**
     * One entity's masked name entry as carried by NamesMsg; the masked text is capped at 128
     * characters on the wire.
     */
    public record Shown(int entity, String masked,
                        boolean complete, boolean touched) {}

    public record FameMsg(int fame) {
        /**
         * Written one higher so that -1 goes out as 0 in a single varint byte and comes back as -1
         * when decode subtracts one.
         */
        static void encode(FameMsg m, FriendlyByteBuf b) { b.writeVarInt(m.fame + 1); }
        static FameMsg decode(FriendlyByteBuf b) { return new FameMsg(b.readVarInt() - 1); }
    }

    public record StateMsg(List<String> equipped, int selected,
                           int[] cooldowns, int[] totals, boolean solarArmed,
                           String wearing, int wearingLeft, int erosion) {
        /**
         * The write order here is the order decode reads in; equipped ids are capped at 256
         * characters and wearing at 64.
         */
        static void encode(StateMsg m, FriendlyByteBuf b) {
            b.writeCollection(m.equipped, (bb, s) -> bb.writeUtf(s, 256));
            b.writeVarInt(m.selected);
            b.writeVarIntArray(m.cooldowns);
            b.writeVarIntArray(m.totals);
            b.writeBoolean(m.solarArmed);
            b.writeUtf(m.wearing, 64);
            b.writeVarInt(m.wearingLeft);
            b.writeVarInt(m.erosion);
        }
        /**
         * Java evaluates the arguments left to right, which lines the reads up with the writes;
         * each int array is accepted only up to 16 entries.
         */
        static StateMsg decode(FriendlyByteBuf b) {
            return new StateMsg(b.readList(bb -> bb.readUtf(256)), b.readVarInt(),
                    b.readVarIntArray(16), b.readVarIntArray(16), b.readBoolean(),
                    b.readUtf(64), b.readVarInt(), b.readVarInt());
        }
    }

    public record NamesMsg(List<Shown> shown) {
        static void encode(NamesMsg m, FriendlyByteBuf b) {
            b.writeCollection(m.shown, (bb, s) -> {
                bb.writeVarInt(s.entity());
                bb.writeUtf(s.masked(), 128);
                bb.writeBoolean(s.complete());
                bb.writeBoolean(s.touched());
            });
        }
        static NamesMsg decode(FriendlyByteBuf b) {
            return new NamesMsg(b.readList(bb ->
                    new Shown(bb.readVarInt(), bb.readUtf(128), bb.readBoolean(), bb.readBoolean())));
        }
    }

    public record PalmCueMsg(int glutton, int windup, int window) {
        static void encode(PalmCueMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.glutton); b.writeVarInt(m.windup); b.writeVarInt(m.window);
        }
        static PalmCueMsg decode(FriendlyByteBuf b) {
            return new PalmCueMsg(b.readVarInt(), b.readVarInt(), b.readVarInt());
        }
    }

    public record PoseMsg(int entity, String animation) {
        static void encode(PoseMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.entity); b.writeUtf(m.animation, 64);
        }
        static PoseMsg decode(FriendlyByteBuf b) {
            return new PoseMsg(b.readVarInt(), b.readUtf(64));
        }
    }

    public record SparksMsg(double x, double y, double z, float dx, float dy, float dz, boolean weapon) {
        static void encode(SparksMsg m, FriendlyByteBuf b) {
            b.writeDouble(m.x); b.writeDouble(m.y); b.writeDouble(m.z);
            b.writeFloat(m.dx); b.writeFloat(m.dy); b.writeFloat(m.dz);
            b.writeBoolean(m.weapon);
        }
        static SparksMsg decode(FriendlyByteBuf b) {
            return new SparksMsg(b.readDouble(), b.readDouble(), b.readDouble(),
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readBoolean());
        }
    }

    /** The stage is one of the JAWS_ constants. */
    public record JawsMsg(int stage, int ticks) {
        static void encode(JawsMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.stage); b.writeVarInt(m.ticks);
        }
        static JawsMsg decode(FriendlyByteBuf b) {
            return new JawsMsg(b.readVarInt(), b.readVarInt());
        }
    }

    public record SubtitleMsg(Component speaker, Component text, int ticks) {
        static void encode(SubtitleMsg m, FriendlyByteBuf b) {
            // The cast holds because Packet.CODEC works over RegistryFriendlyByteBuf and passes
            // that same buffer to every encode and decode; the component codec needs the registry
            // access that buffer carries.
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode((RegistryFriendlyByteBuf) b, m.speaker);
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode((RegistryFriendlyByteBuf) b, m.text);
            b.writeVarInt(m.ticks);
        }
        /**
         * The speaker is read before the text, matching the write order.
         */
        static SubtitleMsg decode(FriendlyByteBuf b) {
            return new SubtitleMsg(
                    ComponentSerialization.TRUSTED_STREAM_CODEC.decode((RegistryFriendlyByteBuf) b),
                    ComponentSerialization.TRUSTED_STREAM_CODEC.decode((RegistryFriendlyByteBuf) b),
                    b.readVarInt());
        }
    }

    public record ReelMsg(int mode, String name, String type, boolean player,
                          List<String> life, List<byte[]> frames) {
        /**
         * The name is capped at 128 characters, and the type and each life line at 256; every
         * frame is written with its length in front.
         */
        static void encode(ReelMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.mode);
            b.writeUtf(m.name, 128);
            b.writeUtf(m.type, 256);
            b.writeBoolean(m.player);
            b.writeCollection(m.life, (bb, s) -> bb.writeUtf(s, 256));
            b.writeCollection(m.frames, (buf, a) -> buf.writeByteArray(a));
        }
        static ReelMsg decode(FriendlyByteBuf b) {
            return new ReelMsg(b.readVarInt(), b.readUtf(128), b.readUtf(256), b.readBoolean(),
                    b.readList(bb -> bb.readUtf(256)),
                    // Each frame is capped at 256 KiB.
                    b.readList(bb -> bb.readByteArray(256 * 1024)));
        }
    }

    public record QteStartMsg(int[] keys, int per, int lives) {
        static void encode(QteStartMsg m, FriendlyByteBuf b) {
            b.writeVarIntArray(m.keys);
            b.writeVarInt(m.per); b.writeVarInt(m.lives);
        }
        /**
         * The client reads at most 32 keys.
         */
        static QteStartMsg decode(FriendlyByteBuf b) {
            return new QteStartMsg(b.readVarIntArray(32), b.readVarInt(), b.readVarInt());
        }
    }

    public record QteProgressMsg(int index, int lives, boolean ok) {
        static void encode(QteProgressMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.index); b.writeVarInt(m.lives); b.writeBoolean(m.ok);
        }
        static QteProgressMsg decode(FriendlyByteBuf b) {
            return new QteProgressMsg(b.readVarInt(), b.readVarInt(), b.readBoolean());
        }
    }

    public record QteEndMsg(boolean won) {
        static void encode(QteEndMsg m, FriendlyByteBuf b) { b.writeBoolean(m.won); }
        static QteEndMsg decode(FriendlyByteBuf b) { return new QteEndMsg(b.readBoolean()); }
    }

    /** The server asking the client for its memories in a session. */
    public record RequestMemoriesMsg(int session) {
        static void encode(RequestMemoriesMsg m, FriendlyByteBuf b) { b.writeVarInt(m.session); }
        static RequestMemoriesMsg decode(FriendlyByteBuf b) { return new RequestMemoriesMsg(b.readVarInt()); }
    }

    public record VictimMsg(boolean name, boolean memory,
                            String identity, int fragments,
                            List<UUID> known, String ownName,
                            float insanity, float self, boolean crollo,
                            List<String> oldLines) {
        /**
         * The writes here must match decode's argument order exactly; identity and ownName are
         * capped at 64 characters and old lines at 128.
         */
        static void encode(VictimMsg m, FriendlyByteBuf b) {
            b.writeBoolean(m.name); b.writeBoolean(m.memory);
            b.writeUtf(m.identity, 64); b.writeVarInt(m.fragments);
            b.writeCollection(m.known, (bb, u) -> bb.writeUUID(u));
            b.writeUtf(m.ownName, 64);
            b.writeFloat(m.insanity); b.writeFloat(m.self); b.writeBoolean(m.crollo);
            b.writeCollection(m.oldLines, (bb, s) -> bb.writeUtf(s, 128));
        }
        static VictimMsg decode(FriendlyByteBuf b) {
            return new VictimMsg(b.readBoolean(), b.readBoolean(),
                    b.readUtf(64), b.readVarInt(),
                    b.readList(bb -> bb.readUUID()), b.readUtf(64),
                    b.readFloat(), b.readFloat(), b.readBoolean(),
                    b.readList(bb -> bb.readUtf(128)));
        }
    }

    public record ForgottenMsg(List<Forgotten> players) {
        static void encode(ForgottenMsg m, FriendlyByteBuf b) {
            b.writeCollection(m.players, (bb, f) -> {
                bb.writeUUID(f.player());
                bb.writeFloat(f.self());
            });
        }
        static ForgottenMsg decode(FriendlyByteBuf b) {
            return new ForgottenMsg(b.readList(bb ->
                    new Forgotten(bb.readUUID(), bb.readFloat())));
        }
    }

    /** The resolved disguise of an entity: type, identity and skin. */
    public record DisguiseMsg(int entity, boolean player, String type,
                              UUID uuid, String name, String skin, String signature, boolean blink) {
        /**
         * Skin and signature may each run up to Short.MAX_VALUE, 32767 characters, while type is
         * capped at 256 and name at 64.
         */
        static void encode(DisguiseMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.entity); b.writeBoolean(m.player); b.writeUtf(m.type, 256);
            b.writeUUID(m.uuid); b.writeUtf(m.name, 64);
            b.writeUtf(m.skin, Short.MAX_VALUE); b.writeUtf(m.signature, Short.MAX_VALUE);
            b.writeBoolean(m.blink);
        }
        static DisguiseMsg decode(FriendlyByteBuf b) {
            return new DisguiseMsg(b.readVarInt(), b.readBoolean(), b.readUtf(256),
                    b.readUUID(), b.readUtf(64),
                    b.readUtf(Short.MAX_VALUE), b.readUtf(Short.MAX_VALUE),
                    b.readBoolean());
        }
    }

    /**
     * Holds everything about the stomach in one message. decode mirrors encode step by step, so a
     * field added to one has to be added to the other in the same place.
     */
    public record StomachMsg(int tab, List<Meal> meals, List<Tech> techniques,
                             List<String> equipped, int selected, int fame, UUID focus,
                             boolean possessShared, int takeMode, boolean guise) {
        /**
         * One stomach entry; frames is a count, not the frame data, and skin is empty for
         * non-players.
         */
        public record Meal(UUID victim, String name, String type, boolean player,
                           float weight, boolean nameTaken, boolean memoryTaken,
                           int frames, List<String> techniques, List<String> life,
                           String skin) {}
        /**
         * A technique id, the UUID it came from, and its remaining and full cooldowns in ticks.
         */
        public record Tech(String id, UUID source, int cooldown, int total) {}
        static void encode(StomachMsg m, FriendlyByteBuf b) {
            // The tab is sent one higher so that -1 goes out as 0 in one byte; decode subtracts
            // the one again.
            b.writeVarInt(m.tab + 1);
            b.writeCollection(m.meals, (bb, x) -> {
                bb.writeUUID(x.victim()); bb.writeUtf(x.name(), 128); bb.writeUtf(x.type(), 256);
                bb.writeBoolean(x.player()); bb.writeFloat(x.weight());
                bb.writeBoolean(x.nameTaken()); bb.writeBoolean(x.memoryTaken());
                bb.writeVarInt(x.frames());
                bb.writeCollection(x.techniques(), (q, s) -> q.writeUtf(s, 256));
                bb.writeCollection(x.life(), (q, s) -> q.writeUtf(s, 256));
                bb.writeUtf(x.skin(), Short.MAX_VALUE);
            });
            b.writeCollection(m.techniques, (bb, t) -> {
                bb.writeUtf(t.id(), 256); bb.writeUUID(t.source());
                bb.writeVarInt(t.cooldown()); bb.writeVarInt(t.total());
            });
            b.writeCollection(m.equipped, (bb, s) -> bb.writeUtf(s, 256));
            b.writeVarInt(m.selected);
            b.writeVarInt(m.fame);
            // A presence flag comes before focus because a UUID has no null form on the wire.
            b.writeBoolean(m.focus != null);
            if (m.focus != null) b.writeUUID(m.focus);
            b.writeBoolean(m.possessShared);
            b.writeVarInt(m.takeMode);
            b.writeBoolean(m.guise);
        }
        static StomachMsg decode(FriendlyByteBuf b) {
            int tab = b.readVarInt() - 1;
            List<Meal> meals = b.readList(bb -> new Meal(bb.readUUID(), bb.readUtf(128), bb.readUtf(256),
                    bb.readBoolean(), bb.readFloat(), bb.readBoolean(), bb.readBoolean(),
                    bb.readVarInt(), bb.readList(q -> q.readUtf(256)),
                    bb.readList(q -> q.readUtf(256)), bb.readUtf(Short.MAX_VALUE)));
            List<Tech> techs = b.readList(bb -> new Tech(bb.readUtf(256), bb.readUUID(),
                    bb.readVarInt(), bb.readVarInt()));
            List<String> eq = b.readList(bb -> bb.readUtf(256));
            int selected = b.readVarInt();
            int fame = b.readVarInt();
            // The flag decides whether a UUID follows it.
            UUID focus = b.readBoolean() ? b.readUUID() : null;
            boolean shared = b.readBoolean();
            // Left-to-right argument evaluation reads takeMode before guise, matching the write
            // order.
            return new StomachMsg(tab, meals, techs, eq, selected, fame, focus, shared,
                    b.readVarInt(), b.readBoolean());
        }
    }

    public record GlowMsg(List<Integer> ids, int ticks) {
        static void encode(GlowMsg m, FriendlyByteBuf b) {
            b.writeCollection(m.ids, (bb, id) -> bb.writeVarInt(id));
            b.writeVarInt(m.ticks);
        }
        static GlowMsg decode(FriendlyByteBuf b) {
            return new GlowMsg(b.readList(bb -> bb.readVarInt()), b.readVarInt());
        }
    }

    public record HeldMsg(int ticks) {
        static void encode(HeldMsg m, FriendlyByteBuf b) { b.writeVarInt(m.ticks); }
        static HeldMsg decode(FriendlyByteBuf b) { return new HeldMsg(b.readVarInt()); }
    }

    public record BladesMsg(List<Vec3> at, int ticks) {
        static void encode(BladesMsg m, FriendlyByteBuf b) {
            // Each point goes out as three doubles and is rebuilt as a Vec3 on decode.
            b.writeCollection(m.at, (bb, v) -> {
                bb.writeDouble(v.x); bb.writeDouble(v.y); bb.writeDouble(v.z);
            });
            b.writeVarInt(m.ticks);
        }
        static BladesMsg decode(FriendlyByteBuf b) {
            return new BladesMsg(b.readList(bb -> new Vec3(
                    bb.readDouble(), bb.readDouble(), bb.readDouble())),
                    b.readVarInt());
        }
    }

    public record FragmentMsg(String caption, String detail, byte[] frame, String line) {
        static void encode(FragmentMsg m, FriendlyByteBuf b) {
            b.writeUtf(m.caption, 128);
            b.writeUtf(m.detail, 128);
            // The frame is written with its length in front; decode accepts at most 256 KiB, which
            // is 262144 bytes.
            b.writeByteArray(m.frame);
            b.writeUtf(m.line, 128);
        }
        static FragmentMsg decode(FriendlyByteBuf b) {
            return new FragmentMsg(b.readUtf(128), b.readUtf(128),
                    b.readByteArray(256 * 1024), b.readUtf(128));
        }
    }

    public record SelfLostMsg(int ticks) {
        static void encode(SelfLostMsg m, FriendlyByteBuf b) { b.writeVarInt(m.ticks); }
        static SelfLostMsg decode(FriendlyByteBuf b) { return new SelfLostMsg(b.readVarInt()); }
    }

    public record CaptureMsg(boolean on) {
        static void encode(CaptureMsg m, FriendlyByteBuf b) { b.writeBoolean(m.on); }
        static CaptureMsg decode(FriendlyByteBuf b) { return new CaptureMsg(b.readBoolean()); }
    }

    /**
     * @param phase  one of the DASH_ constants
     * @param target entity id, or -1 where there is none; sent offset by one
     */
    public record DashMsg(int phase, int target, int ticks, float speed) {
        static void encode(DashMsg m, FriendlyByteBuf b) {
            // target is sent one higher so that -1, meaning no target, goes out as 0.
            b.writeVarInt(m.phase); b.writeVarInt(m.target + 1); b.writeVarInt(m.ticks);
            b.writeFloat(m.speed);
        }
        static DashMsg decode(FriendlyByteBuf b) {
            return new DashMsg(b.readVarInt(), b.readVarInt() - 1, b.readVarInt(),
                    b.readFloat());
        }
    }

    public record TestMsg(String what) {
        static void encode(TestMsg m, FriendlyByteBuf b) { b.writeUtf(m.what, 64); }
        static TestMsg decode(FriendlyByteBuf b) { return new TestMsg(b.readUtf(64)); }
    }

    /** @param host entity id of the host, or -1 when the camera leaves it */
    public record PossessMsg(int host, boolean control) {
        static void encode(PossessMsg m, FriendlyByteBuf b) {
            // host is written without an offset, so -1 takes five bytes as a varint instead of
            // one.
            b.writeVarInt(m.host); b.writeBoolean(m.control);
        }
        static PossessMsg decode(FriendlyByteBuf b) {
            return new PossessMsg(b.readVarInt(), b.readBoolean());
        }
    }

    /** An effect of one kind at (x, y, z), aimed at (x2, y2, z2); a and b are entity ids or -1. */
    public record FxMsg(int kind, int a, int b, double x, double y, double z,
                        double x2, double y2, double z2, float power) {
        static void encode(FxMsg m, FriendlyByteBuf b) {
            // a and b are not offset, unlike DashMsg's target, so -1 is written as a five-byte
            // varint.
            b.writeVarInt(m.kind); b.writeVarInt(m.a); b.writeVarInt(m.b);
            b.writeDouble(m.x); b.writeDouble(m.y); b.writeDouble(m.z);
            b.writeDouble(m.x2); b.writeDouble(m.y2); b.writeDouble(m.z2);
            b.writeFloat(m.power);
        }
        static FxMsg decode(FriendlyByteBuf b) {
            return new FxMsg(b.readVarInt(), b.readVarInt(), b.readVarInt(),
                    b.readDouble(), b.readDouble(), b.readDouble(),
                    b.readDouble(), b.readDouble(), b.readDouble(), b.readFloat());
        }
    }

    /** The phase is one of Rem's PHASE_ constants. */
    public record RemMsg(int phase, int ticks) {
        static void encode(RemMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.phase); b.writeVarInt(m.ticks);
        }
        static RemMsg decode(FriendlyByteBuf b) {
            return new RemMsg(b.readVarInt(), b.readVarInt());
        }
    }

    /** Five floats per moment. */
    public record MomentsMsg(List<float[]> moments) {
        static void encode(MomentsMsg m, FriendlyByteBuf b) {
            b.writeCollection(m.moments, (bb, f) -> {
                for (float v : f) bb.writeFloat(v);
            });
        }
        static MomentsMsg decode(FriendlyByteBuf b) {
            return new MomentsMsg(b.readList(bb -> new float[] {
                    bb.readFloat(), bb.readFloat(), bb.readFloat(), bb.readFloat(), bb.readFloat() }));
        }
    }

    public record HauntMsg(boolean player, String type, UUID uuid, String name,
                           String skin, double x, double y, double z) {
        static void encode(HauntMsg m, FriendlyByteBuf b) {
            b.writeBoolean(m.player); b.writeUtf(m.type, 256); b.writeUUID(m.uuid);
            // The skin may be empty, as haunt sends for non-players, or up to 32767 characters.
            b.writeUtf(m.name, 128); b.writeUtf(m.skin, Short.MAX_VALUE);
            b.writeDouble(m.x); b.writeDouble(m.y); b.writeDouble(m.z);
        }
        static HauntMsg decode(FriendlyByteBuf b) {
            return new HauntMsg(b.readBoolean(), b.readUtf(256), b.readUUID(),
                    b.readUtf(128), b.readUtf(Short.MAX_VALUE),
                    b.readDouble(), b.readDouble(), b.readDouble());
        }
    }

    public record HiddenMsg(int entity, boolean hidden) {
        static void encode(HiddenMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.entity); b.writeBoolean(m.hidden);
        }
        static HiddenMsg decode(FriendlyByteBuf b) {
            return new HiddenMsg(b.readVarInt(), b.readBoolean());
        }
    }

    /**
     * @param controlled whether the player's body is being controlled
     * @param blind      whether the host is to be blinded while possessed
     */
    public record PossessedMsg(boolean controlled, boolean blind) {
        static void encode(PossessedMsg m, FriendlyByteBuf b) {
            b.writeBoolean(m.controlled); b.writeBoolean(m.blind);
        }
        static PossessedMsg decode(FriendlyByteBuf b) {
            return new PossessedMsg(b.readBoolean(), b.readBoolean());
        }
    }

    /** Movement and aim input for a possessed body; the server clamps it. */
    public record PossessInputMsg(float forward, float strafe, boolean jump,
                                  boolean sneak, float yaw, float pitch,
                                  boolean attack) {
        /**
         * The values go out exactly as the client holds them; any bounding happens in the server
         * handler.
         */
        static void encode(PossessInputMsg m, FriendlyByteBuf b) {
            b.writeFloat(m.forward); b.writeFloat(m.strafe);
            b.writeBoolean(m.jump); b.writeBoolean(m.sneak);
            b.writeFloat(m.yaw); b.writeFloat(m.pitch); b.writeBoolean(m.attack);
        }
        static PossessInputMsg decode(FriendlyByteBuf b) {
            return new PossessInputMsg(b.readFloat(), b.readFloat(),
                    b.readBoolean(), b.readBoolean(),
                    b.readFloat(), b.readFloat(), b.readBoolean());
        }
    }

    public record ParryMsg(int glutton) {
        static void encode(ParryMsg m, FriendlyByteBuf b) { b.writeVarInt(m.glutton); }
        static ParryMsg decode(FriendlyByteBuf b) { return new ParryMsg(b.readVarInt()); }
    }

    public record QteKeyMsg(int index, int key) {
        static void encode(QteKeyMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.index); b.writeVarInt(m.key);
        }
        static QteKeyMsg decode(FriendlyByteBuf b) {
            return new QteKeyMsg(b.readVarInt(), b.readVarInt());
        }
    }

    /** One part of a memory frame, uploaded in pieces of at most {@code MAX} bytes. */
    public record ChunkMsg(int session, int frame, int part, int parts, byte[] data) {
        /**
         * The largest data array decode accepts; a chunk with more bytes fails to decode instead
         * of being cut short. A 70000-byte frame therefore needs at least three parts.
         */
        public static final int MAX = 30000;
        static void encode(ChunkMsg m, FriendlyByteBuf b) {
            b.writeVarInt(m.session); b.writeVarInt(m.frame);
            b.writeVarInt(m.part); b.writeVarInt(m.parts);
            b.writeByteArray(m.data);
        }
        static ChunkMsg decode(FriendlyByteBuf b) {
            return new ChunkMsg(b.readVarInt(), b.readVarInt(), b.readVarInt(),
                    b.readVarInt(), b.readByteArray(MAX));
        }
    }

    public record ChunksDoneMsg(int session) {
        static void encode(ChunksDoneMsg m, FriendlyByteBuf b) { b.writeVarInt(m.session); }
        static ChunksDoneMsg decode(FriendlyByteBuf b) { return new ChunksDoneMsg(b.readVarInt()); }
    }

    /**
     * An action taken in the stomach view.
     *
     * @param slot   equipped slot it concerns, -1 where none does
     * @param victim who it concerns, or null
     */
    public record ActMsg(int action, int slot, String technique, UUID victim) {
        static void encode(ActMsg m, FriendlyByteBuf b) {
            // slot goes out one higher so that -1 becomes 0, and a presence flag comes before
            // victim because a UUID cannot be null on the wire.
            b.writeVarInt(m.action); b.writeVarInt(m.slot + 1);
            b.writeUtf(m.technique, 256);
            b.writeBoolean(m.victim != null);
            if (m.victim != null) b.writeUUID(m.victim);
        }
        static ActMsg decode(FriendlyByteBuf b) {
            return new ActMsg(b.readVarInt(), b.readVarInt() - 1,
                    b.readUtf(256), b.readBoolean() ? b.readUUID() : null);
        }
    }

    public record LunarScrollMsg(int direction) {
        /**
         * Only the low eight bits are written, and readByte sign-extends them: -1 comes back as
         * -1, while 200 comes back as -56.
         */
        static void encode(LunarScrollMsg m, FriendlyByteBuf b) { b.writeByte(m.direction); }
        static LunarScrollMsg decode(FriendlyByteBuf b) { return new LunarScrollMsg(b.readByte()); }
    }

    public record IdentityMsg(String name) {
        /**
         * The name is capped at 32 characters on both write and read.
         */
        static void encode(IdentityMsg m, FriendlyByteBuf b) { b.writeUtf(m.name, 32); }
        static IdentityMsg decode(FriendlyByteBuf b) { return new IdentityMsg(b.readUtf(32)); }
    }

    public record RecognisedMsg(UUID who) {
        static void encode(RecognisedMsg m, FriendlyByteBuf b) { b.writeUUID(m.who); }
        static RecognisedMsg decode(FriendlyByteBuf b) { return new RecognisedMsg(b.readUUID()); }
    }
}
