/*
 * Routes each decoded server-to-client packet to a client subsystem, or copies its fields into the
 * static fields of ClientState. Time-limited effects (state, glow, blades) are stored against
 * ClientState.clock, either as the tick they arrived or as an absolute expiry tick. The victim
 * handler also compares the incoming flags with the previous values, so it can act once when a
 * condition switches on or off. The test handler plays the same effects locally with sample
 * arguments, without waiting for a packet.
 */
package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

/** Client-side handlers for server-to-client packets. */
public final class ClientNet {
    private ClientNet() {}

    public static void possess(GluttonyNetwork.PossessMsg m) { PossessClient.possess(m); }

    public static void fx(GluttonyNetwork.FxMsg m) { GluttonyFx.accept(m); }

    public static void rem(GluttonyNetwork.RemMsg m) { RemClient.accept(m.phase(), m.ticks()); }

    public static void moments(GluttonyNetwork.MomentsMsg m) { MobShots.plan(m.moments()); }

    public static void haunt(GluttonyNetwork.HauntMsg m) { Haunt.accept(m); }

    public static void hidden(GluttonyNetwork.HiddenMsg m) { PossessClient.hidden(m); }

    public static void possessed(GluttonyNetwork.PossessedMsg m) { PossessClient.possessed(m); }

    public static void fame(GluttonyNetwork.FameMsg m) { ClientState.fame = m.fame(); }

    /**
     * Keeps the arrival tick next to the packet, so readers can compute how old the state is as
     * clock minus stateAt.
     */
    public static void state(GluttonyNetwork.StateMsg m) {
        ClientState.state = m;
        ClientState.stateAt = ClientState.clock;
    }

    public static void names(GluttonyNetwork.NamesMsg m) { NameOverlay.accept(m.shown()); }

    public static void palmCue(GluttonyNetwork.PalmCueMsg m) {
        ParryCue.start(m.glutton(), m.windup(), m.window());
    }

    public static void pose(GluttonyNetwork.PoseMsg m) {
        GluttonyAnimation.play(m.entity(), m.animation());
    }

    public static void sparks(GluttonyNetwork.SparksMsg m) {
        ParryCue.sparks(m.x(), m.y(), m.z(), m.dx(), m.dy(), m.dz(), m.weapon());
    }

    public static void jaws(GluttonyNetwork.JawsMsg m) { Jaws.accept(m.stage(), m.ticks()); }

    public static void subtitle(GluttonyNetwork.SubtitleMsg m) {
        Subtitles.show(m.speaker(), m.text(), m.ticks());
    }

    public static void reel(GluttonyNetwork.ReelMsg m) {
        Reel.play(m.mode(), m.name(), m.type(), m.player(), m.life(), m.frames(), "");
    }

    public static void qteStart(GluttonyNetwork.QteStartMsg m) {
        QteOverlay.start(m.keys(), m.per(), m.lives());
    }

    public static void qteProgress(GluttonyNetwork.QteProgressMsg m) {
        QteOverlay.progress(m.index(), m.lives(), m.ok());
    }

    public static void qteEnd(GluttonyNetwork.QteEndMsg m) { QteOverlay.end(m.won()); }

    public static void requestMemories(GluttonyNetwork.RequestMemoriesMsg m) {
        MemoryCapture.upload(m.session()); // send the captured frames for this session
    }

    public static void victim(GluttonyNetwork.VictimMsg m) {
        // Read before any field is overwritten, because rem() depends on nameEaten and
        // memoryEaten, which change below; this lets the handler notice when Rem ends.
        boolean wasRem = ClientState.rem();
        ClientState.nameEaten = m.name();
        ClientState.memoryEaten = m.memory();
        ClientState.identity = m.identity();
        ClientState.fragments = m.fragments();
        ClientState.ownName = m.ownName();
        ClientState.known.clear();
        ClientState.known.addAll(m.known());
        // Computed before crollo is overwritten, so it is true only on a false-to-true change;
        // repeated packets with crollo already on do not trigger the breakdown again.
        boolean breakdown = m.crollo() && !ClientState.crollo;
        ClientState.insanity = m.insanity();
        ClientState.self = m.self();
        ClientState.crollo = m.crollo();
        ClientState.oldLines.clear();
        ClientState.oldLines.addAll(m.oldLines());
        if (breakdown) ShadowClient.breakdown(); // crollo just switched on
        LocalPlayer me = Minecraft.getInstance().player;
        if (me != null) { // sleeping pose while in the Rem state, released when it ends
            // The forced pose is cleared only when the player was in Rem and is not any more, so
            // packets sent outside Rem leave any other forced pose untouched.
            if (ClientState.rem()) me.setForcedPose(Pose.SLEEPING);
            else if (wasRem) me.setForcedPose(null);
        }
        // Runs last, so it sees every updated field.
        Amnesia.stateChanged();
    }

    public static void forgotten(GluttonyNetwork.ForgottenMsg m) {
        // Replaces the whole map on each packet; if a player appears twice, the later entry's
        // value wins.
        ClientState.forgotten.clear();
        for (GluttonyNetwork.Forgotten f : m.players()) ClientState.forgotten.put(f.player(), f.self());
    }

    public static void disguise(GluttonyNetwork.DisguiseMsg m) { Disguise.accept(m); }

    public static void stomach(GluttonyNetwork.StomachMsg m) { StomachScreen.accept(m); }

    public static void glow(GluttonyNetwork.GlowMsg m) {
        // Expiry is an absolute clock tick: at clock 100 with ticks 40, each id glows until 140. A
        // new message overwrites the old expiry, even when that shortens the glow.
        for (int id : m.ids()) ClientState.glowing.put(id, ClientState.clock + m.ticks());
    }

    public static void held(GluttonyNetwork.HeldMsg m) { Held.hold(m.ticks()); }

    public static void blades(GluttonyNetwork.BladesMsg m) {
        // The list is replaced, not appended to, and each Vec3 is copied into its own [x, y, z]
        // array; bladesUntil is absolute like the glow expiries.
        ClientState.blades.clear();
        for (Vec3 v : m.at()) ClientState.blades.add(new double[]{v.x, v.y, v.z});
        ClientState.bladesUntil = ClientState.clock + m.ticks();
    }

    public static void fragment(GluttonyNetwork.FragmentMsg m) {
        Amnesia.fragment(m.caption(), m.detail(), m.frame(), m.line());
    }

    public static void selfLost(GluttonyNetwork.SelfLostMsg m) { Amnesia.selfLost(m.ticks()); }

    public static void capture(GluttonyNetwork.CaptureMsg m) { ClientState.capture = m.on(); }

    public static void dash(GluttonyNetwork.DashMsg m) { Dash.accept(m); }

    public static void test(GluttonyNetwork.TestMsg m) {
        // Returns early without a local player, and unknown names fall through to the empty
        // default, so a bad or early test message does nothing.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        switch (m.what()) {
            case "jaws" -> { // stage 0, then stages 1 and 3 later
                // Stage 0 starts at once with 60 ticks; stages 1 and 3 are queued through
                // Later.client with delays 62 and 110.
                Jaws.accept(0, 60);
                Later.client(62, () -> Jaws.accept(1, 0));
                Later.client(110, () -> Jaws.accept(3, 0));
            }
            case "reel" -> {
                // Mode 0 with the local player's name, three fixed sample lines and whatever
                // frames MemoryCapture holds right now.
                Reel.play(0, mc.player.getGameProfile().getName(), "minecraft:player", true,
                        List.of("level:12", "played:3", "mobs:40"), MemoryCapture.snapshot(), "");
            }
            // Same as "reel" but with mode 2 and no lines.
            case "return" -> Reel.play(2, mc.player.getGameProfile().getName(),
                    "minecraft:player", true, List.of(), MemoryCapture.snapshot(), "");
            case "tweak" -> Amnesia.tweak(mc.player);
            case "fragment" -> { // uses the first captured frame, if any
                var frames = MemoryCapture.snapshot();
                Amnesia.fragment("reauthgluttony.fragment.bed", "",
                        frames.isEmpty() ? new byte[0] : frames.get(0), "I'll be back before dark");
            }
            case "hallucination" -> Amnesia.hallucinate();
            case "blink" -> Blink.start(null);
            case "scribble" -> {
                Scribble.preview = !Scribble.preview; // toggle the scribble preview
                // Passing true shows the message in the action bar, not in chat.
                if (mc.player != null) mc.player.displayClientMessage(
                        Component.literal("Scribble preview "
                                + (Scribble.preview ? "on: on every face near you, yours too in third person (F5)" : "off")), true);
            }
            case "parry" -> ParryCue.start(mc.player.getId(), 12, 6); // windup + window on us
            case "lost" -> Amnesia.selfLost(200);
            case "breakdown" -> ShadowClient.breakdown();
            case "subtitle" ->
                    Subtitles.show(mc.player.getDisplayName(), Component.translatable(
                            "reauthgluttony.meal.itadakimasu", mc.player.getGameProfile().getName()), 50);
            default -> {}
        }
    }
}
