// Stand-in for Language (Minecraft): the en_us translations, merged from every
// assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static Language instance;

    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /** The loaded language; read from the classpath on first use. */
    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Language load() {
        Map<String, String> out = new HashMap<>();
        var files = new ClasspathResourceManager("assets").listResources("lang", id -> id.getPath().equals("lang/en_us.json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            try (Reader in = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                // Each value is stored exactly as written; Minecraft's loader also rewrites %d and
                // %f style formats to %s.
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                    out.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                LOGGER.error("Couldn't read strings from {}", file.getKey(), e);
            }
        }
        return new Language(out);
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }
}
