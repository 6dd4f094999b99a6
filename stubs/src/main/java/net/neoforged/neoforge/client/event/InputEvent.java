// Stand-in for InputEvent (NeoForge): keyboard and mouse input reaching the client.
package net.neoforged.neoforge.client.event;

public abstract class InputEvent extends net.neoforged.bus.api.Event {
    /** An attack, use or pick-block click about to act; cancelling stops it, and swing-hand says whether the arm swings. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final int button;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button) {
            this.button = button;
        }

        public void setSwingHand(boolean value) {
            swingHand = value;
        }

        /** Button 0 attacks, 1 uses. */
        public boolean isAttack() {
            return button == 0;
        }
    }

    /** A key pressed (action 1), released (0) or repeated (2). */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }
}
