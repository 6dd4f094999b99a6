// Host start: loads the mods the way the game does, from their annotations.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/** Finds the @Mod and @EventBusSubscriber classes among the classes on the class path and wires them. */
final class Loader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** The mod bus of each loaded mod, by mod id. */
    final Map<String, IEventBus> buses = new TreeMap<>();
    final Map<String, ModContainer> containers = new TreeMap<>();
    private final List<String> mods = new ArrayList<>();
    private final List<String> subscribers = new ArrayList<>();

    /** The class-path folders (compiled classes and resources), where the game would look in the mod jars. */
    static List<Path> roots() {
        List<Path> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = Loader.class.getClassLoader().getResources("");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) out.add(Paths.get(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The mod ids that the mods.toml files on the class path declare. */
    static Set<String> declared() {
        Set<String> ids = new java.util.HashSet<>();
        Pattern modId = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
        for (Path root : roots()) {
            Path toml = root.resolve("META-INF/neoforge.mods.toml");
            if (!Files.exists(toml)) continue;
            try {
                String text = Files.readString(toml);
                // The first modId of each [[mods]] entry; the [[dependencies]] name theirs too.
                Matcher m = modId.matcher(text.split("\\[\\[dependencies")[0]);
                while (m.find()) ids.add(m.group(1));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ids;
    }

    /** Reads the annotations of every class file, without loading the classes. */
    void scan() {
        for (Path root : roots()) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(f -> f.toString().endsWith(".class")).forEach(this::read);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void read(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            ClassReader reader = new ClassReader(in);
            String name = reader.getClassName().replace('/', '.');
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (MOD.equals(descriptor)) mods.add(name);
                    if (SUBSCRIBER.equals(descriptor)) subscribers.add(name);
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Constructs each mod with its own bus and container, then registers the subscribers on their buses. */
    void construct(Set<String> loaded) throws ReflectiveOperationException {
        Map<String, Class<?>> byId = new TreeMap<>();
        for (String name : mods) {
            Class<?> c = Class.forName(name);
            String id = c.getAnnotation(Mod.class).value();
            if (loaded.contains(id)) byId.put(id, c);
        }
        for (Map.Entry<String, Class<?>> e : byId.entrySet()) {
            String id = e.getKey();
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(id);
            buses.put(id, bus);
            containers.put(id, container);
            // Only a constructor taking exactly (IEventBus, ModContainer) is looked up here; FML
            // also builds mods through other argument combinations, such as none at all.
            Constructor<?> ctor = e.getValue().getDeclaredConstructor(IEventBus.class, ModContainer.class);
            ctor.setAccessible(true);
            ctor.newInstance(bus, container);
        }
        for (String name : subscribers) {
            Class<?> c = Class.forName(name);
            EventBusSubscriber at = c.getAnnotation(EventBusSubscriber.class);
            if (!loaded.contains(at.modid())) continue;
            // The annotation's Dist sides are not checked here, so a client-only subscriber is
            // registered as well; FML skips a subscriber that is meant only for the other side.
            IEventBus bus = at.bus() == EventBusSubscriber.Bus.MOD ? buses.get(at.modid()) : NeoForge.EVENT_BUS;
            if (bus != null) bus.register(c);
        }
    }

    /** Posts an event on every mod bus. */
    void postMod(net.neoforged.bus.api.Event event) {
        for (IEventBus bus : buses.values()) bus.post(event);
    }
}
