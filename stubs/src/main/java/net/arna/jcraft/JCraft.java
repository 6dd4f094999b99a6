// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class JCraft {
    private JCraft() {}

    /** Summons the user's Stand beside him, unless he has none or it is out already. */
    public static void summon(Level level, LivingEntity user) {
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(user);
        if (StandTypeUtil.isNone(comp.getType()) || comp.getStand() != null) return;
        StandEntity stand = StandEntity.TYPE.create(level);
        stand.setUser(user);
        stand.moveTo(user.getX(), user.getY(), user.getZ(), user.getYRot(), 0.0F);
        level.addFreshEntity(stand);
        comp.setStand(stand);
    }
}
