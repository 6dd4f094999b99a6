// Stand-in for PlayerAnimationRegistry (PlayerAnimator): the animations in every assets/<ns>/player_animations/*.json.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public final class PlayerAnimationRegistry {
    private static Map<ResourceLocation, KeyframeAnimation> animations;

    private PlayerAnimationRegistry() {
    }

    /** The animation with the id, or null; the files are read through the client's resources on the first call. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        // The files are loaded once and never reloaded, unlike PlayerAnimator, which reloads them
        // with the client's resources.
        if (animations == null) animations = load();
        return animations.get(id);
    }

    /** Each entry of a file's "animations" object becomes <namespace of the file>:<entry name>. */
    private static Map<ResourceLocation, KeyframeAnimation> load() {
        Map<ResourceLocation, KeyframeAnimation> out = new HashMap<>();
        Map<ResourceLocation, Resource> files = Minecraft.getInstance().getResourceManager()
                .listResources("player_animations", file -> file.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            try (Reader in = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                if (!json.has("animations")) continue;
                for (String name : json.getAsJsonObject("animations").keySet()) {
                    // Each entry becomes an animation with no keyframes, where PlayerAnimator
                    // parses the keyframes.
                    out.put(ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), name), new KeyframeAnimation(name));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read player animations " + file.getKey(), e);
            }
        }
        return out;
    }
}
