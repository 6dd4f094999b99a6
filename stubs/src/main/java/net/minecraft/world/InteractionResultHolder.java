// Stand-in for InteractionResultHolder (Minecraft): only what the mod calls.
package net.minecraft.world;

/** An interaction's outcome and what it leaves (the stack that goes back in the hand). */
public class InteractionResultHolder<T> {
    /**
     * The result is held but cannot be read back: this stub has no getResult, which Minecraft's
     * class has.
     */
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> success(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    public static <T> InteractionResultHolder<T> consume(T object) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, object);
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    public static <T> InteractionResultHolder<T> fail(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }

    public T getObject() {
        return object;
    }
}
