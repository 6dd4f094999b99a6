// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

/** Posted on the game bus when an authority lays hands on someone. */
public final class TouchEvent extends Event {
    public final ServerPlayer actor;
    public final ResourceLocation authority;
    public final Ability ability;
    public final String verb;
    public final LivingEntity target;
    public final Vec3 at;

    private TouchEvent(ServerPlayer actor, ResourceLocation authority, Ability ability, String verb,
                       LivingEntity target, Vec3 at) {
        this.actor = actor;
        this.authority = authority;
        this.ability = ability;
        this.verb = verb;
        this.target = target;
        this.at = at;
    }

    /** The ability may be null. */
    public static void post(ServerPlayer actor, ResourceLocation authority, Ability ability, String verb,
                            LivingEntity target, Vec3 at) {
        NeoForge.EVENT_BUS.post(new TouchEvent(actor, authority, ability, verb, target, at));
    }
}
