// Stand-in for AttachmentType (NeoForge): only what the mod calls.
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
    private final java.util.function.Supplier<T> defaultValue;

    private AttachmentType(java.util.function.Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <T> Builder<T> builder(java.util.function.Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** The value an entity gets the first time it is asked for this data. */
    public T createDefault() {
        return defaultValue.get();
    }

    public static class Builder<T> {
        private final java.util.function.Supplier<T> defaultValue;

        private Builder(java.util.function.Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * No serialize or copyOnDeath options here, which NeoForge's builder offers.
         */
        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue);
        }
    }
}
