// Stand-in for AbstractClientPlayer (Minecraft): a player as the client sees it, mirroring a server player's state.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
    }

    /** The skin: with no skin server here, the default skin for the player's UUID. */
    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(getUUID());
    }

    /** Copies what the server knows of the player: position, motion, rotation, health, pose and effects. */
    public void mirror(Player from) {
        // Minecraft has no such method; its client players get this state from server packets.
        // Effects are compared by identity, so an equal but distinct instance is removed and added
        // again.
        xo = getX();
        yo = getY();
        zo = getZ();
        xOld = xo;
        yOld = yo;
        zOld = zo;
        yRotO = getYRot();
        xRotO = getXRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        setPos(from.getX(), from.getY(), from.getZ());
        setDeltaMovement(from.getDeltaMovement());
        setYRot(from.getYRot());
        setXRot(from.getXRot());
        yBodyRot = from.yBodyRot;
        yHeadRot = from.yHeadRot;
        setOnGround(from.onGround());
        setHealth(from.getHealth());
        setPose(getForcedPose() != null ? getForcedPose() : from.getPose());
        for (MobEffectInstance gone : new ArrayList<>(getActiveEffects())) {
            if (!from.hasEffect(gone.getEffect())) removeEffect(gone.getEffect());
        }
        for (MobEffectInstance effect : from.getActiveEffects()) {
            if (getEffect(effect.getEffect()) != effect) {
                removeEffect(effect.getEffect());
                addEffect(effect);
            }
        }
    }
}
