// Stand-in for ParticleEngine (Minecraft): the particle providers by type, and the live particles it ticks.
package net.minecraft.client.particle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final ResourceManager resources;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public ParticleEngine(ResourceManager resources) {
        this.resources = resources;
    }

    /** Registers a provider that gets the sprites listed in the type's assets/<ns>/particles/<name>.json. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read once, here, from the resource manager; Minecraft fills the sprite set
        // on each resource reload instead.
        providers.put(type, registration.create(new Sprites(textures(BuiltInRegistries.PARTICLE_TYPE.getKey(type)))));
    }

    private List<TextureAtlasSprite> textures(ResourceLocation id) {
        List<TextureAtlasSprite> out = new ArrayList<>();
        if (id == null) return out;
        ResourceLocation path = id.withPath("particles/" + id.getPath() + ".json");
        Optional<Resource> file = resources.getResource(path);
        if (file.isEmpty()) return out;
        try (InputStream in = file.get().open()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray textures = json.getAsJsonArray("textures");
            for (int i = 0; i < textures.size(); i++) out.add(new TextureAtlasSprite(ResourceLocation.parse(textures.get(i).getAsString())));
        } catch (Exception e) {
            throw new IllegalStateException("Bad particle definition " + path, e);
        }
        return out;
    }

    /** Makes the particle with the type's provider and adds it; types with no provider make none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z,
                                                              double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        // Particles are kept without limit; Minecraft keeps at most 16384 per render type,
        // dropping the oldest.
        for (Particle p : new ArrayList<>(particles)) {
            p.tick();
            if (!p.isAlive()) particles.remove(p);
        }
    }

    public void clearParticles() {
        particles.clear();
    }

    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The listed sprites; a type that lists none shows the missing texture. */
    private record Sprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
        private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno"));

        public TextureAtlasSprite get(int age, int lifetime) {
            if (sprites.isEmpty()) return MISSING;
            // Age is clamped to the lifetime, and a lifetime of zero counts as one, which
            // Minecraft does not do; for example, five sprites with lifetime 20 at age 10 give
            // index 10 * 4 / 20 = 2.
            return sprites.get(Math.min(age, lifetime) * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        public TextureAtlasSprite get(RandomSource random) {
            return sprites.isEmpty() ? MISSING : sprites.get(random.nextInt(sprites.size()));
        }
    }
}
