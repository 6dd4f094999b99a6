// Stand-in for SimpleJsonResourceReloadListener (Minecraft): reads every
// <namespace>/<directory>/**.json of the packs and hands them to apply().
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** The parsed files by id, the folder and ".json" taken off (data/ns/dir/a/b.json gives ns:a/b). */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        var files = manager.listResources(directory, id -> id.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = file.getKey().withPath(path.substring(directory.length() + 1, path.length() - 5));
            try (Reader in = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(in, JsonElement.class);
                if (out.putIfAbsent(id, json) != null) throw new IllegalStateException("Duplicate data file ignored with ID " + id);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file.getKey(), e);
            }
        }
        return out;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> found, ResourceManager manager, ProfilerFiller profiler);

    /**
     * Prepares and applies in one call on the caller's thread. In Minecraft, reload returns a
     * future, prepares on a background executor and applies on the game thread after a preparation
     * barrier.
     */
    @Override
    public void reload(ResourceManager manager) {
        // An empty profiler, so nothing is timed, unlike the game's profilers.
        ProfilerFiller profiler = new ProfilerFiller() {};
        apply(prepare(manager, profiler), manager, profiler);
    }
}
