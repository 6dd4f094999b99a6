// Stand-in for Holder (Minecraft): only what the mod calls.
package net.minecraft.core;

public interface Holder<T> {
    public class Reference<T> implements Holder<T> {
    }
}
