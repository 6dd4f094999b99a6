/*
 * Checks the Lunar Eclipse key: a press fires the technique equipped in the selected slot. After
 * that, both authcore's key cooldown and the technique's own cooldown hold it back. The start hook
 * grants every technique. Before each test, stand returns Steve to the origin facing +Z and clears
 * technique cooldowns, so tests share only the stomach. equip sends the stomach screen's own
 * message, so slots change through the server path. The tests then press, hold or scroll with
 * Play.run and read positions, health, attributes and spawned projectiles.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9: the Lunar Eclipse key fires the equipped technique; /gluttony technique grants them. */
class LunarTest {
    static ServerPlayer steve;

    @BeforeAll
    static void start() {
        Play.start("gluttonytest");
        steve = Play.player("Steve");
        // The count confirms all 34 techniques landed before any test equips one.
        saw(run("/gluttony become", "tick 2", "/gluttony technique all"), "34 technique(s) added to the stomach.");
    }

    /** Each test stands at the origin looking along +Z, Alex out of the way, earlier cooldowns run out. */
    @BeforeEach
    void stand() {
        // Feet at 64 plus 1.62 puts the look target at eye height, so Steve looks level along +Z;
        // 40 ticks let the last test's key cooldown run out.
        run("as Alex", "tp 40 64 -40", "as Steve", "tp 0.5 64 0.5", "look 0.5 65.62 20", "tick 40");
        Glutton.clearTechniqueCooldowns(steve);
    }

    /** Equips the technique in the selected slot ("" empties it), as the stomach screen's click sends it. */
    private static void equip(String technique) {
        // The slot sent is the one currently selected, so scrolling changes which slot a later
        // equip fills.
        GluttonyNetwork.toServer(new GluttonyNetwork.ActMsg(technique.isEmpty() ? StomachView.UNEQUIP : StomachView.EQUIP,
                Glutton.selected(steve), technique, null));
    }

    private static LivingEntity zombieAhead(double distance) {
        // Steve stands at x 0.5, z 0.5, so a zombie at z 0.5 + distance is straight ahead on his
        // line of sight.
        return (LivingEntity) Play.summon("minecraft:zombie", 0.5, 64, 0.5 + distance);
    }

    @Test
    void pressFiresTheEquippedTechniqueThenBothCooldownsHoldItBack() {
        equip("leaper");
        Vec3 from = steve.position();
        run("press lunar_eclipse", "tick 4");
        long now = steve.level().getGameTime();
        assertEquals(7, steve.position().distanceTo(from), 0.01, "the leaper blinks 4 + 4 × 0.75 blocks");
        // Right after firing, both the technique's ready time and the key's cooldown lie in the
        // future.
        assertTrue(Glutton.techniqueReady(steve, "leaper") > now);
        assertTrue(AuthData.getCooldown(steve, GluttonyAuthority.LUNAR.cooldownId()) > now);

        // authcore refuses the key while it is charged; afterwards the technique's own cooldown holds.
        from = steve.position();
        // Pressed again at once, the key is still charged, so Steve does not move.
        run("press lunar_eclipse", "tick 4");
        assertEquals(from, steve.position());
        // After 8 more ticks the key's cooldown has lapsed, yet the technique is still not ready,
        // so Steve stays put.
        run("tick 8", "press lunar_eclipse", "tick 4");
        assertTrue(AuthData.getCooldown(steve, GluttonyAuthority.LUNAR.cooldownId()) < steve.level().getGameTime());
        assertEquals(from, steve.position());
    }

    @Test
    void scrollWhileHeldMovesTheSelectionAndOnlyAPlainHoldFires() {
        int first = Glutton.selected(steve);
        equip("compactor");
        // Holding 3 ticks, scrolling, then holding 2 more is not a plain hold, so the compactor
        // never fires.
        run("hold lunar_eclipse 3", "scroll -1", "hold lunar_eclipse 2", "tick 4");
        // Three slots wrap, and scroll -1 moves one forward: from slot 2 it lands on 0.
        assertEquals((first + 1) % 3, Glutton.selected(steve));
        assertEquals(0, Glutton.techniqueReady(steve, "compactor"), "nothing fired");

        // The next slot fires.
        equip("instinct");
        double speed = steve.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // A plain five-tick hold fires instinct, so speed becomes base × (1 + 0.35 × 0.75), for
        // example 0.1 to 0.12625.
        run("hold lunar_eclipse 5", "tick 4");
        assertEquals(speed * (1 + 0.35 * 0.75), steve.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    /** Issue 5 item 2: the six beats take turns between the hands, and each hits. */
    @Test
    void twinSerpentAlternatesTheHandsBeatByBeat() {
        LivingEntity zombie = zombieAhead(2);
        // Knockback would carry it out of reach after two or three blows.
        zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE).addTransientModifier(new AttributeModifier(
                GluttonyMod.id("test_steady"), 1, AttributeModifier.Operation.ADD_VALUE));
        run("look 0.5 65 2.5");
        equip("twin_serpent");
        run("press lunar_eclipse");
        List<InteractionHand> arms = new ArrayList<>();
        // Fourteen ticks cover the six beats; an arm is recorded only when it differs from the
        // last one, so a swing held over several ticks counts once.
        for (int i = 0; i < 14; i++) {
            run("tick 1");
            if (steve.swinging && (arms.isEmpty() || arms.get(arms.size() - 1) != steve.swingingArm)) arms.add(steve.swingingArm);
        }
        assertEquals(List.of(InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND, InteractionHand.MAIN_HAND,
                InteractionHand.OFF_HAND, InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND), arms);
        // Six beats of 4 × 0.75 = 3 damage each take the zombie from 20 to 2.
        assertEquals(20 - 6 * 4 * 0.75f, zombie.getHealth(), 1e-4);
        zombie.discard();
    }

    @Test
    void beastAndMimicTechniquesFireTheirCreaturesAttacks() {
        equip("fire_volley");
        run("press lunar_eclipse", "tick 20");
        // Only fireballs owned by Steve within 64 blocks are counted.
        List<SmallFireball> shots = steve.level().getEntitiesOfClass(SmallFireball.class,
                steve.getBoundingBox().inflate(64), f -> f.getOwner() == steve);
        assertTrue(shots.size() >= 3, "a blaze's volley of 3 or 4: " + shots.size());

        LivingEntity meal = zombieAhead(2);
        // Eating the zombie over 300 ticks adds a mimic technique keyed by its type.
        run("look 0.5 65 2.5", "/gluttony eat " + meal.getUUID(), "tick 300");
        assertTrue(Stomach.of(steve.server).techniques().containsKey("mimic:minecraft:zombie"));
        // Steve is put back at the origin, aiming at the spot where the new zombie appears.
        run("tp 0.5 64 0.5", "look 0.5 65 2.5");
        LivingEntity target = zombieAhead(2);
        equip("mimic:minecraft:zombie");
        run("press lunar_eclipse", "tick 4");
        // The three beats deal 3 × 1.5 × 0.75 = 3.375, so the target ends at 16.625.
        assertEquals(20 - 3 * 1.5f * 0.75f, target.getHealth(), 1e-4, "a zombie's swing, 1.5 × its attack");
        target.discard();
    }

    /** The test's integration data gives an eaten allay a wither skull to shoot. */
    @Test
    void aShootTechniqueFiresItsProjectileFromTheGlutton() {
        LivingEntity meal = (LivingEntity) Play.summon("minecraft:allay", 0.5, 64, 2.5);
        // After the meal Steve returns to the origin looking along +Z, so the skull's direction
        // can be read from its z motion.
        run("look 0.5 64.5 2.5", "/gluttony eat " + meal.getUUID(), "tick 300", "tp 0.5 64 0.5", "look 0.5 65.62 20");
        equip("shoot:minecraft:wither_skull");
        run("press lunar_eclipse", "tick 4");
        List<WitherSkull> shots = steve.level().getEntitiesOfClass(WitherSkull.class,
                steve.getBoundingBox().inflate(32), f -> f.getOwner() == steve);
        // Exactly one skull owned by Steve shows the technique fired once.
        assertEquals(1, shots.size());
        assertTrue(shots.get(0).getDeltaMovement().z > 0, "along the look");
        shots.get(0).discard();
    }

    @Test
    void aSignatureIsTheEatenPlayersWeaponAndGoesWithHim() {
        // Alex holds an iron sword when he is eaten, and his technique is keyed "signature:" plus
        // his UUID.
        run("as Alex", "use minecraft:iron_sword", "as Steve", "look 4.5 65.6 0.5", "/gluttony eat Alex", "tick 400");
        String signature = "signature:" + Play.player("Alex").getUUID();
        assertTrue(Stomach.of(steve.server).techniques().containsKey(signature));
        run("tp 0.5 64 0.5", "look 0.5 65 2.5");
        LivingEntity target = zombieAhead(2);
        equip(signature);
        run("press lunar_eclipse", "tick 4");
        assertTrue(target.getHealth() < 20, "the sword's swing hits");

        // Given back, the player takes his technique along.
        run("/gluttony release Alex", "tick 160");
        saw(run("press lunar_eclipse", "tick 4"), "[Steve] actionbar: That technique is digested.");
        target.discard();
    }

    @Test
    void anEmptySlotOrATechniqueThatFindsNothingFiresNothing() {
        // An empty string sends UNEQUIP, leaving the selected slot empty.
        equip("");
        saw(run("press lunar_eclipse", "tick 4"), "[Steve] actionbar: No technique in this slot.");

        // snow_vallum needs someone to dash at: without one nothing is charged.
        equip("snow_vallum");
        // With nobody to dash at, nothing fires: the technique stays at 0 and the key's cooldown
        // stays in the past.
        run("tick 20", "press lunar_eclipse", "tick 4");
        assertEquals(0, Glutton.techniqueReady(steve, "snow_vallum"));
        assertTrue(AuthData.getCooldown(steve, GluttonyAuthority.LUNAR.cooldownId()) < steve.level().getGameTime());
    }
}
