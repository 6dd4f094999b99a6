// Stand-in for IPayloadHandler (NeoForge): what runs a payload on the side that gets it.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
