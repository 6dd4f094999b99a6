// Stand-in for PacketDistributor (NeoForge): only what the mod calls.
package net.neoforged.neoforge.network;

public final class PacketDistributor {
}
