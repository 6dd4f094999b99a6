// Stand-in for DeferredRegister (NeoForge): only what the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
}
