// Stand-in for IPayloadContext (NeoForge): only what the mod calls.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
