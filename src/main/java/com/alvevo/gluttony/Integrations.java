package com.alvevo.gluttony;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvevo.authcore.api.AutoLogs;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Per-creature techniques loaded from data files in {@code gluttony_integrations}.
 * A file whose {@code requires} names a mod that is not installed contributes
 * nothing.
 *
 * A creature maps either to a technique string or to an object with a
 * {@code technique} and optional {@code animation}, {@code essence} and
 * {@code fallback}.
 */
@EventBusSubscriber(modid = GluttonyMod.MOD_ID)
public final class Integrations extends SimpleJsonResourceReloadListener {

    /**
     * Absent optional fields are stored as empty strings, never null.
     */
    record Line(String technique, String animation, String essence, String fallback) {}

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Replaced as a whole at the end of each reload, never edited in place.
     */
    private static Map<String, Line> lines = Map.of();
    private static int files;

    private Integrations() {
        super(GSON, "gluttony_integrations");
    }

    @SubscribeEvent
    public static void onReload(final AddReloadListenerEvent event) {
        // A fresh listener is added each time reload listeners are gathered.
        event.addListener(new Integrations());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> found, ResourceManager manager, ProfilerFiller profiler) {
        Map<String, Line> out = new HashMap<>();
        int used = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : found.entrySet()) {
            try {
                JsonObject doc = entry.getValue().getAsJsonObject();
                // No requires, or an empty one, means the file always applies.
                String requires = doc.has("requires") ? doc.get("requires").getAsString() : "";
                if (!requires.isEmpty() && !ModList.get().isLoaded(requires)) continue;
                // Counted once its requirement is met, even if it then has no creatures or turns
                // out to be broken.
                used++;
                JsonObject creatures = doc.getAsJsonObject("creatures");
                if (creatures == null) continue;
                // When two files name the same creature, whichever is processed last wins; the
                // order of found is not sorted here.
                for (Map.Entry<String, JsonElement> line : creatures.entrySet()) {
                    JsonElement value = line.getValue();
                    if (value.isJsonPrimitive()) {
                        out.put(line.getKey(), new Line(value.getAsString(), "", "", ""));
                    } else {
                        JsonObject body = value.getAsJsonObject();
                        // technique is required in the object form; without it the file fails here
                        // and is logged.
                        out.put(line.getKey(), new Line(
                            body.get("technique").getAsString(),
                            body.has("animation") ? body.get("animation").getAsString() : "",
                            body.has("essence") ? body.get("essence").getAsString() : "",
                            body.has("fallback") ? body.get("fallback").getAsString() : ""));
                    }
                }
            } catch (RuntimeException bad) {
                // Creatures this file added before it failed stay in the map.
                GluttonyMod.LOGGER.warn("[Gluttony] integration file {} is broken: {}", entry.getKey(), bad.getMessage());
            }
        }
        lines = out;
        files = used;
        AutoLogs.info(GluttonyMod.LOGGER,
            "[Gluttony] integrations: {} files for installed mods, {} creatures", used, out.size());
    }

    /**
     * The technique this entity type gives when eaten, or null when it gives none.
     *
     * A {@code shoot:} technique whose projectile is unknown or not
     * {@link Shooter#safe} falls back to its {@code fallback}, which must itself
     * be a canon technique.
     */
    static String technique(String entityType, Level level) {
        Line line = lines.get(entityType);
        if (line == null) return null;
        if (line.technique().startsWith("shoot:")) {
            // Strips the six-character prefix: "shoot:minecraft:arrow" looks up "minecraft:arrow".
            EntityType<?> type = Shooter.type(line.technique().substring(6));
            if (type == null || !Shooter.safe(type, level)) {
                return Techniques.canon(line.fallback()) ? line.fallback() : null;
            }
            // An accepted shoot: technique is returned without the canon check.
            return line.technique();
        }
        return Techniques.canon(line.technique()) ? line.technique() : null;
    }

    /**
     * The person-technique named as this entity type's essence, or null when
     * there is none or it is not one of {@link Techniques#PEOPLE}.
     */
    static String essence(String entityType) {
        Line line = lines.get(entityType);
        // An essence outside Techniques.PEOPLE is ignored.
        if (line == null || !Techniques.PEOPLE.contains(line.essence())) return null;
        return line.essence();
    }

    /**
     * The animation named for this entity type, or empty when there is none.
     */
    static String animation(String entityType) {
        Line line = lines.get(entityType);
        return line == null ? "" : line.animation();
    }

    static int size() {
        return lines.size();
    }

    static int files() {
        return files;
    }
}
