// Stand-in for ViewportEvent (NeoForge): the view's settings, open to listeners each frame.
package net.neoforged.neoforge.client.event;

public abstract class ViewportEvent extends net.neoforged.bus.api.Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /** The field of view, in degrees, that this frame is drawn with. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(double partialTick, double fov) {
            super(partialTick);
            this.fov = fov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }
    }
}
