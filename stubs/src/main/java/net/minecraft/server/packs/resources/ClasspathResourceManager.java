// Host stand-in (no Minecraft class of this name): the resource manager over the classpath, one
// pack root per side ("data" for the server's data packs, "assets" for the client's resources).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ClasspathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader = ClasspathResourceManager.class.getClassLoader();

    public ClasspathResourceManager(String root) {
        this.root = root;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        // The first classpath match wins; the game's manager takes the file from the
        // highest-priority pack.
        URL url = loader.getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : java.util.Collections.list(jar.entries()))
                            if (!e.isDirectory() && e.getName().startsWith(root + "/"))
                                found(e.getName().substring(root.length() + 1), folder, filter, out);
                    }
                } else {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(
                                f -> found(dir.relativize(f).toString().replace('\\', '/'), folder, filter, out));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root + " on the classpath", e);
        }
        return out;
    }

    /** Adds {@code <namespace>/<folder>/rest} (relative to the root) when its id is valid and passes. */
    private void found(String rel, String folder, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> out) {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.startsWith(folder + "/", slash + 1)) return;
        ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, slash) + ":" + rel.substring(slash + 1));
        if (id != null && filter.test(id)) getResource(id).ifPresent(r -> out.putIfAbsent(id, r));
    }
}
