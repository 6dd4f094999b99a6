// Stand-in for GameRules (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The world's boolean game rules, each at its default until set. */
public class GameRules {
    public static final Key<BooleanValue> RULE_REDUCEDDEBUGINFO = new Key<>("reducedDebugInfo", false);
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);

    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    /** The name of a rule. */
    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        private Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    /** The value of a boolean rule. */
    public static final class BooleanValue {
        /**
         * Nothing here can change it, so each rule keeps its default; the game's BooleanValue has
         * a setter.
         */
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }
    }
}
