package com.alvevo.gluttony.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.gluttony.SoulCore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/** Reads a soul's colour on the client: the spawn-egg colour of a mob, or the dominant colour of a player's
 *  face and body skin texture. */
final class SkinColour {
    /** The fallback while nothing is known or loaded yet. */
    private static final int WAITING = 0xD8D2C4;

    /**
     * Holds only settled colours. A fallback returned while the skin is loading is not stored, so
     * the next call retries.
     */
    private static final Map<UUID, Integer> CACHE = new HashMap<>();
    /**
     * A key mapped to null means a load is in flight. get and containsKey are used to tell
     * "pending" from "never requested".
     */
    private static final Map<UUID, ResourceLocation> LOADED = new HashMap<>();

    private SkinColour() {
    }

    /** The soul's signature colour: its spawn-egg base (a mob) or its skin's dominant colour (a player). */
    static int of(ItemStack stack) {
        CompoundTag tag = SoulCore.tag(stack);
        // Without a victim id the fallback is returned and nothing is cached.
        if (tag == null || !tag.hasUUID("victim")) return WAITING;
        UUID id = tag.getUUID("victim");
        Integer cached = CACHE.get(id);
        if (cached != null) return cached;
        // A stored entity type is the signature: read the spawn egg's own colour.
        if (tag.contains("type")) {
            EntityType<?> type = EntityType.byString(tag.getString("type")).orElse(null);
            SpawnEggItem egg = type == null ? null : SpawnEggItem.byId(type);
            // The mask drops the alpha byte. An unknown type or a type without an egg caches the
            // fallback for good.
            int c = egg != null ? egg.getColor(0) & 0xFFFFFF : WAITING;
            CACHE.put(id, c);
            return c;
        }
        // A player: load the skin, then use its dominant colour; until then show the fallback.
        ResourceLocation skin = LOADED.get(id);
        if (skin == null) {
            request(id, SoulCore.skin(stack));
            return WAITING;
        }
        int from = dominant(skin);
        if (from >= 0) CACHE.put(id, from);
        return from >= 0 ? from : WAITING;
    }

    private static void request(UUID id, String skinValue) {
        if (LOADED.containsKey(id)) return;
        // The key is marked before the asynchronous load, so repeated calls during loading don't
        // start another request.
        LOADED.put(id, null); // mark pending
        if (skinValue.isEmpty()) {
            // An empty textures value uses the default skin for this UUID.
            LOADED.put(id, DefaultPlayerSkin.get(id).texture());
            return;
        }
        // Load the skin through the client's skin manager from the stored textures property.
        GameProfile profile = new GameProfile(id, "");
        profile.getProperties().put("textures", new Property("textures", skinValue));
        // A failed load drops the pending mark, so a later call asks again.
        Minecraft.getInstance().getSkinManager().getOrLoad(profile)
                .thenAccept(skin -> LOADED.put(id, skin.texture()))
                .exceptionally(e -> { LOADED.remove(id); return null; });
    }

    /** Dominant colour of the 64x64 skin: sample face and body, drop transparent and near-black pixels,
     *  bucket by the top 3 bits per channel, return the largest bucket as 0xRRGGBB. Render thread only. */
    private static int dominant(ResourceLocation skin) {
        // Off the render thread this returns -1, so of() shows the fallback uncached and tries
        // again later.
        if (!RenderSystem.isOnRenderThread()) return -1;
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(skin);
        int glId = texture.getId();
        // An id of 0 or less means the texture has not been uploaded yet.
        if (glId <= 0) return -1;
        try (NativeImage img = new NativeImage(64, 64, false)) {
            RenderSystem.bindTexture(glId);
            img.downloadTexture(0, false);
            Map<Integer, Integer> counts = new HashMap<>();
            // Face (8,8)-(16,16) + body (20,20)-(28,32).
            count(img, counts, 8, 8, 16, 16);
            count(img, counts, 20, 20, 28, 32);
            int best = -1, bestCount = 0;
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                if (e.getValue() > bestCount) {
                    bestCount = e.getValue();
                    best = e.getKey();
                }
            }
            // The result stays -1 when every sampled pixel was transparent or near-black.
            return best < 0 ? -1 : best;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void count(NativeImage img, Map<Integer, Integer> counts,
                              int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int abgr = img.getPixelRGBA(x, y); // NativeImage is ABGR
                // Pixels with alpha below 128 are skipped.
                if ((abgr >>> 24) < 0x80) continue;
                int r = abgr & 0xFF, g = (abgr >> 8) & 0xFF, b = (abgr >> 16) & 0xFF;
                if (r + g + b < 60) continue; // near-black outline
                // Bucket by the top 3 bits per channel, centred in the bucket with +0x10.
                int q = (((r & 0xE0) | 0x10) << 16) | (((g & 0xE0) | 0x10) << 8) | ((b & 0xE0) | 0x10);
                counts.merge(q, 1, Integer::sum);
            }
        }
    }
}
