// Stand-in for EventBusSubscriber (NeoForge): only what the mod calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * The loader registers the class's static @SubscribeEvent methods on the bus named by bus(), on
 * the sides named by value().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    String modid() default "";

    Bus bus() default Bus.GAME;

    /** GAME is NeoForge.EVENT_BUS, MOD the mod's own bus. */
    enum Bus {
        GAME,
        MOD
    }
}
