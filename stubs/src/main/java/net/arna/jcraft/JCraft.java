// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, and the Stand entity type the mod registers, plain.
package net.arna.jcraft;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod: registers the Stand entity type, and summons a user's Stand. */
@Mod("jcraft")
public final class JCraft {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "jcraft");
    public static final DeferredHolder<EntityType<?>, EntityType<StandEntity>> STAND = ENTITIES.register("stand",
            () -> EntityType.Builder.<StandEntity>of(StandEntity::new, MobCategory.MISC).sized(0.6F, 1.8F).build("stand"));

    public JCraft(IEventBus modBus, ModContainer container) {
        ENTITIES.register(modBus);
    }

    /** Summons the user's Stand beside him, unless he has none or it is out already. */
    public static void summon(Level level, LivingEntity user) {
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(user);
        if (StandTypeUtil.isNone(comp.getType()) || comp.getStand() != null) return;
        StandEntity stand = STAND.get().create(level);
        stand.setUser(user);
        stand.moveTo(user.getX(), user.getY(), user.getZ(), user.getYRot(), 0.0F);
        level.addFreshEntity(stand);
        comp.setStand(stand);
    }
}
