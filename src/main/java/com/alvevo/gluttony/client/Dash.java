package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of the dash: holds the local player still while charging and turns them toward the
 * target in flight.
 */
final class Dash {

    private Dash() {}

    /**
     * Phase 0 is charging, 2 is no dash, and any other value is in flight.
     */
    private static int phase = 2; // 2: no dash
    private static int target = -1;
    private static int until;
    private static float speed;
    private static Vec3 heading = Vec3.ZERO;

    static void accept(GluttonyNetwork.DashMsg m) {
        LocalPlayer me = Minecraft.getInstance().player;
        // Without a local player the message is dropped and the previous dash state stays.
        if (me == null) return;
        phase = m.phase();
        target = m.target();
        until = ClientState.clock + m.ticks();
        speed = m.speed();
        // A phase-2 message keeps only 20% of horizontal speed and leaves vertical speed
        // untouched.
        if (phase == 2) { // dash over: damp horizontal motion
            var v = me.getDeltaMovement();
            me.setDeltaMovement(v.x * 0.2, v.y, v.z * 0.2);
        }
    }

    /** True while a dash is running, with two ticks of slack. */
    static boolean committed() {
        return phase != 2 && ClientState.clock <= until + 2;
    }

    /** Steers the local player while a dash runs. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer me = mc.player;
        if (me == null || phase == 2) return;
        // Resetting the phase makes later ticks return early until a new message arrives.
        if (ClientState.clock > until + 2) { phase = 2; return; } // dash expired
        var v = me.getDeltaMovement();
        if (phase == 0) { // charging: stop horizontal motion
            me.setDeltaMovement(0, v.y, 0);
            return;
        }
        // In flight: face the target.
        Entity t = target >= 0 && mc.level != null
                ? mc.level.getEntity(target) : null;
        if (t != null) {
            Vec3 to = t.position().subtract(me.position());
            // This is skipped within 0.1 block horizontally, where atan2 gives an unstable
            // heading.
            if (to.horizontalDistanceSqr() > 1e-4) { // yaw only
                // atan2 in degrees minus 90 gives Minecraft yaw. A target straight along +z gives
                // 90 - 90 = 0. Body and head are set too, so the model turns with the view.
                float yaw = (float) (Mth.atan2(to.z, to.x) * 57.295776f) - 90f;
                me.setYRot(yaw); me.yBodyRot = yaw; me.yHeadRot = yaw;
            }
        }
    }

    static void clear() { phase = 2; }
}
