// Stand-in for SynchedEntityData (Minecraft): only what the mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
    }
}
