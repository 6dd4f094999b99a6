// Stand-in for ConfigTracker (NeoForge): keeps the registered configs and loads their files.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    // By file name: a mod constructed again in the same JVM replaces its earlier registration.
    private final Map<String, ModConfig> configs = new LinkedHashMap<>();

    public ModConfig registerConfig(ModConfig.Type type, ModConfigSpec spec, ModContainer container) {
        String fileName = String.format("%s-%s.toml", container.getModId(), type.extension());
        ModConfig config = new ModConfig(type, spec, container, fileName);
        configs.put(fileName, config);
        return config;
    }

    private List<ModConfig> configs(ModConfig.Type type) {
        List<ModConfig> out = new ArrayList<>();
        for (ModConfig c : configs.values()) {
            if (c.getType() == type) out.add(c);
        }
        return out;
    }

    /**
     * Loads every config of this type from its file in the folder; a config whose file is not
     * there keeps its defaults, and the file is written with them for an operator to edit.
     */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig c : configs(type)) {
            Path file = configBasePath.resolve(c.getFileName());
            try {
                // Only a missing file is written; NeoForge also rewrites an existing file whose
                // entries fail the spec, after correcting them.
                if (!Files.exists(file)) {
                    Files.createDirectories(configBasePath);
                    Files.writeString(file, c.getSpec().defaults());
                }
                c.getSpec().load(Files.readString(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
