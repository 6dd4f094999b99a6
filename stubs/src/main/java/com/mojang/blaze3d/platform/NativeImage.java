// Stand-in for NativeImage (Mojang library): only what the mod calls.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    public void close() {
    }
}
