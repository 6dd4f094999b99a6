// Stand-in for MobEffects (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla effects the mod uses, registered under their vanilla ids. */
public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", 0x8bafe0);
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", 0x4a4217);
    public static final Holder<MobEffect> CONFUSION = register("nausea", 0x551d4a);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", 0x1f1f23);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", 0x484d48);
    public static final Holder<MobEffect> POISON = register("poison", 0x87a363);
    public static final Holder<MobEffect> WITHER = register("wither", 0x736156);
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", 0x44ff44);

    private static Holder<MobEffect> register(String id, int color) {
        // Plain effects with no attribute modifiers or tick action, unlike Minecraft's slowness,
        // weakness, poison and wither.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id),
                new MobEffect(color));
    }
}
