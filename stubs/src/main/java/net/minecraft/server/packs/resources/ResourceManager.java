// Stand-in for ResourceManager (Minecraft): finds the files of the loaded packs by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** The file {@code <root>/<namespace>/<path>}, if a pack has it. */
    Optional<Resource> getResource(ResourceLocation id);

    /** Every file under {@code <root>/<namespace>/<folder>/} whose id (namespace, folder/rest) passes the filter. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);
}
