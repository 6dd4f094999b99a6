// Stand-in for GossipType (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.gossip;

public enum GossipType {
    ;
}
