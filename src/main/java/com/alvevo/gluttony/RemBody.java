package com.alvevo.gluttony;

import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/**
 * A Rem's body left in the world: an entity that remembers its owner and the owner's skin.
 */
public class RemBody extends Entity implements IEntityWithComplexSpawn {

    private UUID owner = new UUID(0L, 0L);
    private String skin = "";
    private String signature = "";

    public RemBody(EntityType<? extends RemBody> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** A body for the player, wearing their skin. */
    static RemBody of(ServerPlayer p) {
        RemBody body = new RemBody(GluttonyMod.REM_BODY.get(), p.level());
        body.owner = p.getUUID();
        Property textures = p.getGameProfile().getProperties().get("textures").stream()
                .findFirst()
                .orElse(null);
        if (textures != null) {
            body.skin = textures.value();
            // When there is no textures property, skin and signature stay empty. A null signature
            // is also stored as empty, so `getBytes` in `writeSpawnData` always has a string.
            body.signature = textures.signature() == null ? "" : textures.signature();
        }
        return body;
    }

    public UUID owner() {
        return owner;
    }

    public String skin() {
        return skin;
    }

    public String signature() {
        return signature;
    }

    @Override
    public void tick() {
        super.tick();
        // Every 100 ticks on the server: gone once its online owner is no longer a Rem.
        if (!level().isClientSide && tickCount % 100 == 0 && level().getServer() != null) {
            ServerPlayer p = level().getServer().getPlayerList().getPlayer(owner);
            if (p != null && !Victims.rem(p)) {
                this.discard();
            }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // If the tag has no owner, the current owner value is kept. A missing skin or signature is
        // read as an empty string.
        if (tag.hasUUID("owner")) {
            owner = tag.getUUID("owner");
        }
        skin = tag.getString("skin");
        signature = tag.getString("signature");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putUUID("owner", owner);
        tag.putString("skin", skin);
        tag.putString("signature", signature);
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buf) {
        // The field order here must match `readSpawnData`: UUID, then skin bytes, then signature
        // bytes.
        buf.writeUUID(owner);
        buf.writeByteArray(skin.getBytes(StandardCharsets.UTF_8));
        buf.writeByteArray(signature.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buf) {
        owner = buf.readUUID();
        // Each string read is capped at 64 × 1024 bytes.
        skin = new String(buf.readByteArray(64 * 1024), StandardCharsets.UTF_8);
        signature = new String(buf.readByteArray(64 * 1024), StandardCharsets.UTF_8);
    }
}
