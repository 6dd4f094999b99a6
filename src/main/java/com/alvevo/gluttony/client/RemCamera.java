package com.alvevo.gluttony.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** A free camera: a {@link Marker} carries the view while the player's body stays
 *     where it is and its movement input is held. The movement keys glide the lens,
 *     which may not stray further than {@link #RANGE} from the body. */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class RemCamera {

    private static final double SPEED = 0.30;

    private RemCamera() {}


    /**
     * Drift kept each tick. Held keys add 0.168, so drift settles at 0.168 / (1 - 0.86) = 1.2
     * blocks per tick.
     */
    private static final double GLIDE = 0.86;

    /**
     * Measured from a point 0.5 above the player's feet.
     */
    private static final double RANGE = 32.0;

    /** The entity the view rides on; null while the camera is closed. */
    private static Marker camera;

    /** The lens's glide velocity: it eases toward the pressed keys every tick, so
     *     the lens carries momentum after the keys are released. */
    private static Vec3 drift = Vec3.ZERO;

    /** The view held before the camera opened, given back when it closes. */
    private static CameraType view;

    static boolean active() {
        return camera != null;
    }

    /** Mounts the free camera. */
    static void open() {
        Minecraft mc = Minecraft.getInstance();
        // Only one camera at a time; a second open() does nothing.
        if (mc.player == null || mc.level == null || camera != null) return;
        camera = new Marker(EntityType.MARKER, mc.level);
        // The lens starts 1.2 blocks above the player's feet.
        Vec3 eye = mc.player.position().add(0, 1.2, 0);
        // Pitch starts at 20°. The old position is set too, so the first frame does not glide in
        // from the origin.
        camera.moveTo(eye.x, eye.y, eye.z, mc.player.getYRot(), 20f);
        camera.xo = eye.x;
        camera.yo = eye.y;
        camera.zo = eye.z;
        drift = Vec3.ZERO;
        // First person is forced while the camera is out; the old view comes back
        //     on close.
        view = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        mc.setCameraEntity(camera);
    }

    /** Hands the view back to the player. */
    static void close() {
        if (camera == null) return;
        Minecraft mc = Minecraft.getInstance();
        // Without a player the view entity is left as it is, but the camera is still dropped.
        if (mc.player != null) mc.setCameraEntity(mc.player);
        if (view != null) mc.options.setCameraType(view);
        view = null;
        camera = null;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        if (camera == null) return;
        Minecraft mc = Minecraft.getInstance();
        // A closed world takes the camera with it.
        if (mc.player == null || mc.level == null || camera.level() != mc.level) {
            close();
            return;
        }
        // Paused, the lens neither turns nor moves.
        if (mc.isPaused()) return;
        // The previous rotation and position are kept for interpolation between ticks.
        camera.yRotO = camera.getYRot();
        camera.xRotO = camera.getXRot();
        // The lens looks where the player looks.
        camera.setYRot(mc.player.getYRot());
        camera.setXRot(mc.player.getXRot());
        // The movement keys push the lens; the push eases in, so it glides.
        float f = (mc.options.keyUp.isDown() ? 1 : 0) - (mc.options.keyDown.isDown() ? 1 : 0);
        float s = (mc.options.keyLeft.isDown() ? 1 : 0) - (mc.options.keyRight.isDown() ? 1 : 0);
        float u = (mc.options.keyJump.isDown() ? 1 : 0) - (mc.options.keyShift.isDown() ? 1 : 0);
        double yaw = Math.toRadians(camera.getYRot());
        // Forward follows the pitch too: looking down moves the lens down, looking
        //     up moves it up.
        double look = Math.toRadians(camera.getXRot());
        // At yaw 0 and pitch 0, forward is +Z. A positive pitch, looking down, points it downward.
        Vec3 forward = new Vec3(-Math.sin(yaw) * Math.cos(look), -Math.sin(look), Math.cos(yaw) * Math.cos(look));
        // At yaw 0, the left key (s = +1) moves toward +X.
        Vec3 strafe = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 intent = forward.scale(f).add(strafe.scale(s)).add(0, u, 0);
        // Diagonals are scaled down to length 1, so they are no faster than a single key.
        if (intent.lengthSqr() > 1) intent = intent.normalize();
        drift = drift.scale(GLIDE).add(intent.scale(0.168));
        // Below 0.001 blocks per tick the drift stops, so the lens does not creep.
        if (drift.lengthSqr() < 1.0E-6) drift = Vec3.ZERO;
        camera.xo = camera.getX();
        camera.yo = camera.getY();
        camera.zo = camera.getZ();
        Vec3 at = camera.position();
        // Each axis travels on its own, so the lens slides along walls and ceilings
        //     keeping the axes that are clear.
        at = step(mc, at, new Vec3(drift.x, 0, 0));
        at = step(mc, at, new Vec3(0, drift.y, 0));
        at = step(mc, at, new Vec3(0, 0, drift.z));
        // The range tether: past RANGE from the body, the lens is pulled back onto it.
        Vec3 body = mc.player.position().add(0, 0.5, 0);
        if (at.distanceTo(body) > RANGE) {
            // A lens past the range is set on the sphere of radius RANGE, in the same direction.
            at = body.add(at.subtract(body).normalize().scale(RANGE));
        }
        camera.setPos(at.x, at.y, at.z);
    }

    /** One axis of travel: the intended step, unless the lens would end up in an
     *     unloaded chunk or inside something solid — then that axis stops and its
     *     drift is dropped. */
    private static Vec3 step(Minecraft mc, Vec3 from, Vec3 move) {
        // Near-zero moves are skipped, which also spares the chunk and collision checks.
        if (move.lengthSqr() < 1.0E-8) return from;
        Vec3 to = from.add(move);
        // The lens is a 0.3-block cube around the target point.
        AABB box = new AABB(to.x - 0.15, to.y - 0.15, to.z - 0.15,
                to.x + 0.15, to.y + 0.15, to.z + 0.15);
        if (mc.level.hasChunkAt(BlockPos.containing(to)) && mc.level.noCollision(box)) {
            return to;
        }
        // Only the blocked axis loses its drift; the other axes keep gliding.
        drift = new Vec3(move.x != 0 ? 0 : drift.x, move.y != 0 ? 0 : drift.y,
                move.z != 0 ? 0 : drift.z);
        return from;
    }

    /** The body stands still while the camera is out. */
    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        if (camera == null) return;
        Input in = event.getInput();
        // Both the impulses and the key flags are cleared, so no movement input reaches the
        // player.
        in.forwardImpulse = 0;
        in.leftImpulse = 0;
        in.right = in.left = in.down = in.up = in.jumping = in.shiftKeyDown = false;
    }

    /** No block breaking while the camera is out. */
    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        if (camera != null) event.setCanceled(true);
    }

    /** No block use while the camera is out. */
    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (camera != null) event.setCanceled(true);
    }

    /** The hand is not drawn while the camera is out. */
    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        if (camera != null) event.setCanceled(true);
    }
}
