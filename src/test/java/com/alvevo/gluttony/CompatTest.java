/*
 * Loads every supported mod and checks, in a fixed order, that eating a player or creature
 * carrying a mod's power stores it, and that Lunar Eclipse lends it with a cooldown. When the lend
 * ends, or when the glutton logs out, Steve's own state comes back. Powers put on Alex stay on
 * him, and the last test relies on those set by the earlier ones. After each test every meal is
 * released, so only Alex's powers carry over. eat ends a meal by command, and fire selects a
 * technique by its stomach row and returns the cooldown left.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.network.CursedfateModVariables;
import de.teamlapen.vampirism.api.VampirismAPI;
import de.teamlapen.vampirism.api.entity.factions.IFactionPlayerHandler;
import de.teamlapen.vampirism.api.entity.factions.IPlayableFaction;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.mcreator.kimetsunoyaiba.network.KimetsunoyaibaModVariables;
import net.soulsweaponry.items.abilities.IHasAbilities;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import yesman.epicfight.api.data.reloader.SkillReloadListener;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Job 22: with every other mod loaded, eating a creature or player that carries its power lends
 * it; Lunar Eclipse uses it with its cooldown, the lend runs out, and logging out gives it back.
 * The powers set on Alex stay on him from test to test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CompatTest {
    /**
     * Steve's dodge slot is a static field so the logout test can still check what skill it holds.
     */
    private static final SkillCategory DODGE = new SkillCategory("dodge", true);
    private static final SkillContainer STEVE_DODGE = new SkillContainer(DODGE);
    private static ServerPlayer steve;
    private static ServerPlayer alex;

    @BeforeAll
    static void start() {
        Play.start("irons_spellbooks", "epicfight", "cursedfate", "kagurabachi", "kimetsunoyaiba", "vampirism",
                "jcraft", "bleach_mod", "viltrumitecore", "soulsweapons", "mowziesmobs");
        steve = Play.player("Steve");
        alex = Play.player("Alex");
        run("/gluttony become", "tick 2");
    }

    @AfterEach
    void giveAllBack() {
        // Releasing after every test keeps one test's lends and meals from reaching the next.
        run("/gluttony release all");
    }

    /** Eats the victim with the command and lets the meal end; gives back its stomach entry. */
    private static Stomach.Entry eat(LivingEntity victim) {
        // Eats by UUID and waits out the meal, so the entry is complete when it is read.
        run("/gluttony eat " + victim.getUUID(), "tick 300");
        return Stomach.of(steve.server).find(victim.getUUID());
    }

    /**
     * Clicks the technique's row on the stomach screen (rows in stomach order) to put it in the first
     * hand, then fires Lunar Eclipse; gives back the ticks of cooldown left.
     */
    private static long fire(String technique) {
        // Rows follow the stomach's technique order, 17 px apart from y 69: row 2 is clicked at y
        // 103. The cooldown left is the ready time minus now, so 300 means 300 ticks.
        int row = List.copyOf(Stomach.of(steve.server).techniques().keySet()).indexOf(technique);
        run("press stomach", "click 31 " + (69 + 17 * row), "close", "tick 12", "press lunar_eclipse", "tick 3");
        return Glutton.techniqueReady(steve, technique) - steve.level().getGameTime();
    }

    @Test
    @Order(1)
    void ironsSpellIsCastAtTheStoredLevelScaledByLunarPower() {
        int[] cast = {0};
        AbstractSpell fireball = SpellRegistry.register(new AbstractSpell("irons_spellbooks:fireball", 1, 10, 300, 20) {
            @Override
            protected void onCast(Level level, int spellLevel, Player caster) {
                // Records the level the spell was cast at, or -1 when someone other than Steve
                // cast it.
                cast[0] = caster == steve ? spellLevel : -1;
            }
        });
        // Alex knows the spell at level 6, and the level is kept in the technique id after "@".
        MagicData.getPlayerMagicData(alex).spells.add(new SpellData(fireball, 6));
        assertTrue(eat(alex).techniques.contains("irons:irons_spellbooks:fireball@6"));
        assertEquals(300, fire("irons:irons_spellbooks:fireball@6"));
        // Stored at 6, the spell is cast at 5.
        assertEquals(5, cast[0]);
    }

    @Test
    @Order(2)
    void epicFightSkillIsSwappedInAndTheOwnOnePutBack() {
        Skill step = SkillReloadListener.register(new Skill(ResourceLocation.parse("epicfight:step"), DODGE));
        Skill roll = SkillReloadListener.register(new Skill(ResourceLocation.parse("epicfight:roll"), DODGE));
        Skill dash = SkillReloadListener.register(new Skill(ResourceLocation.parse("epicfight:dash"), DODGE));
        // Steve's own dodge skill is step; the lends swap other skills into this same slot.
        STEVE_DODGE.setSkill(step);
        EpicFightCapabilities.getEntityPatch(steve, ServerPlayerPatch.class).getPlayerSkills()
                .listSkillContainers().add(STEVE_DODGE);
        SkillContainer alexDodge = new SkillContainer(DODGE);
        alexDodge.setSkill(roll);
        SkillContainer alexDash = new SkillContainer(DODGE);
        alexDash.setSkill(dash);
        List<SkillContainer> alexSlots = EpicFightCapabilities.getEntityPatch(alex, ServerPlayerPatch.class)
                .getPlayerSkills().listSkillContainers();
        alexSlots.addAll(List.of(alexDodge, alexDash));
        assertTrue(eat(alex).techniques.contains("ef:epicfight:roll"));
        assertEquals(900, fire("ef:epicfight:roll"));
        // The lend puts roll into Steve's own dodge slot.
        assertSame(roll, STEVE_DODGE.getSkill());
        // A second skill lent over the first: its end puts back his own one, not the first lent.
        assertEquals(900, fire("ef:epicfight:dash"));
        assertSame(dash, STEVE_DODGE.getSkill());
        run("tick 460");
        // When the lends end, step is back in the slot, not roll.
        assertSame(step, STEVE_DODGE.getSkill());
        // Alex's powers persist between tests, so the extra dash slot is taken off here.
        alexSlots.remove(alexDash);
    }

    @Test
    @Order(3)
    void mcreatorVariablesAreCopiedInAndTheOwnOnesWrittenBack() {
        CursedfateModVariables.PlayerVariables mine = steve.getData(CursedfateModVariables.PLAYER_VARIABLES);
        CursedfateModVariables.PlayerVariables theirs = alex.getData(CursedfateModVariables.PLAYER_VARIABLES);
        // Alex's values are set directly on his MCreator variables; in the technique id the space
        // of "Ten Shadows" becomes an underscore.
        theirs.Technique = "Ten Shadows";
        theirs.CursedEnegry = 800;
        alex.getData(KimetsunoyaibaModVariables.PLAYER_VARIABLES).PlayerLevel = 3;
        Stomach.Entry meal = eat(alex);
        assertTrue(meal.techniques.containsAll(List.of("mcr:cursedfate:Ten_Shadows", "mcr:kimetsunoyaiba:kimetsunoyaiba")));
        // The meal keeps Alex's cursed energy alongside the technique.
        assertEquals(800, meal.powers.getCompound("mcr:cursedfate:Ten_Shadows").getDouble("CursedEnegry"));
        assertEquals(1200, fire("mcr:cursedfate:Ten_Shadows"));
        assertEquals("Ten Shadows", mine.Technique);
        assertEquals(800, mine.CursedEnegry);
        run("tick 690");
        // After the lend ends, Steve's values before it, an empty technique and 0 energy, are
        // written back.
        assertEquals("", mine.Technique);
        assertEquals(0, mine.CursedEnegry);
    }

    private static IPlayableFaction<Player> faction(String id, int highest) {
        // A bare faction with only an id and a highest reachable level.
        return new IPlayableFaction<>() {
            @Override
            public ResourceLocation getID() {
                return ResourceLocation.parse(id);
            }

            @Override
            public int getHighestReachableLevel() {
                return highest;
            }
        };
    }

    @Test
    @Order(4)
    void vampirismFactionIsLentToTheFactionlessAtAScaledLevel() {
        IPlayableFaction<Player> vampire = VampirismAPI.registerFaction(faction("vampirism:vampire", 14));
        // Alex is a vampire at level 4 of 14; Steve, without a faction, gets level 3 from the
        // lend.
        VampirismAPI.getFactionPlayerHandler(alex).orElseThrow().setFactionAndLevel(vampire, 4);
        Stomach.Entry meal = eat(alex);
        assertEquals(4, meal.powers.getCompound("vamp:vampirism:vampire").getInt("level"));
        assertEquals(2400, fire("vamp:vampirism:vampire"));
        IFactionPlayerHandler mine = VampirismAPI.getFactionPlayerHandler(steve).orElseThrow();
        assertSame(vampire, mine.getCurrentFaction());
        assertEquals(3, mine.getCurrentLevel());
        run("tick 910");
        assertNull(mine.getCurrentFaction());
        // A faction he takes on his own while on a loan stays his when the loan ends.
        IPlayableFaction<Player> hunter = faction("vampirism:hunter", 10);
        // 910 + 1500 ticks passed since the first firing cover the 2400-tick cooldown, so the
        // technique can fire again.
        run("tick 1500");
        assertEquals(2400, fire("vamp:vampirism:vampire"));
        // Mid-lend Steve leaves the lent faction and joins the hunter at level 1 on his own.
        mine.leaveFaction(false);
        mine.setFactionAndLevel(hunter, 1);
        run("tick 910");
        assertSame(hunter, mine.getCurrentFaction());
        // Leaving the hunter faction keeps Steve factionless for the later tests.
        mine.leaveFaction(false);
    }

    @Test
    @Order(5)
    void jcraftStandIsSummonedWithItsSkinAndDesummonedAfter() {
        ResourceLocation id = ResourceLocation.parse("jcraft:star_platinum");
        StandType star = JRegistries.STAND_TYPE_REGISTRY.register(id, new StandType(id));
        // Alex holds Star Platinum with skin 2; the meal keeps the skin.
        JComponentPlatformUtils.getStandComponent(alex).setTypeAndSkin(star, 2, false);
        Stomach.Entry meal = eat(alex);
        assertEquals(2, meal.powers.getCompound("jojo:stand:jcraft:star_platinum").getInt("skin"));
        assertEquals(2400, fire("jojo:stand:jcraft:star_platinum"));
        CommonStandComponent mine = JComponentPlatformUtils.getStandComponent(steve);
        StandEntity out = mine.getStand();
        assertSame(star, mine.getType());
        assertEquals(2, mine.getSkin());
        assertNotNull(out);
        run("tick 910");
        assertSame(StandType.NONE, mine.getType());
        // After the lend the stand type is NONE and the summoned stand entity is removed.
        assertTrue(out.isRemoved());
    }

    @Test
    @Order(6)
    void bleachRaceReplacesTheOwnKeysUntilTheLendEnds() {
        alex.getPersistentData().putString("BleachPlayerRace", "shinigami");
        // Alex is a shinigami of skill level 8, and Steve a human of level 2.
        alex.getPersistentData().putInt("BleachSkillLevel", 8);
        CompoundTag mine = steve.getPersistentData();
        mine.putString("BleachPlayerRace", "human");
        mine.putInt("BleachSkillLevel", 2);
        Stomach.Entry meal = eat(alex);
        assertEquals("shinigami", meal.powers.getCompound("bleach:shinigami").getString("BleachPlayerRace"));
        assertEquals(2400, fire("bleach:shinigami"));
        assertEquals("shinigami", mine.getString("BleachPlayerRace"));
        // The lent race replaces Steve's keys, with the skill level lent as 6.
        assertEquals(6, mine.getInt("BleachSkillLevel"));
        run("tick 910");
        assertEquals("human", mine.getString("BleachPlayerRace"));
        // When the lend ends, both of Steve's own keys come back unchanged.
        assertEquals(2, mine.getInt("BleachSkillLevel"));
    }

    @Test
    @Order(7)
    void viltrumiteBloodOfAFakePlayerIsLentAndTakenBack() {
        // A summoned viltrumite mob is eaten, not a player, and still lends the blood.
        LivingEntity viltrumite = (LivingEntity) Play.summon("viltrumitecore:viltrumite", 0.5, 64, 3);
        assertTrue(eat(viltrumite).techniques.contains("viltrumite:blood"));
        assertEquals(2400, fire("viltrumite:blood"));
        assertTrue(steve.isViltrumite());
        run("tick 910");
        assertFalse(steve.isViltrumite());
    }

    @Test
    @Order(8)
    void soulsWeaponryAbilityFiresFromTheStoredCopyInTheSelectedSlot() {
        // A one-element array, so the Blade's override can hand the fired stack back to the test.
        ItemStack[] fired = {ItemStack.EMPTY};
        Item blade = Registry.register(BuiltInRegistries.ITEM, "soulsweapons:moonlight_blade", new Blade(fired));
        LivingEntity zombie = (LivingEntity) Play.summon("minecraft:zombie", 0.5, 64, 3);
        zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(blade));
        Stomach.Entry meal = eat(zombie);
        assertTrue(meal.powers.contains("sw:soulsweapons:moonlight_blade"));
        // Steve holds an iron sword in the selected slot, so the ability can only see the blade if
        // the stored copy is put there.
        steve.getInventory().setItem(steve.getInventory().selected, new ItemStack(Items.IRON_SWORD));
        assertEquals(300, fire("sw:soulsweapons:moonlight_blade"));
        assertSame(blade, fired[0].getItem());
        // After firing, the iron sword is back in his hand.
        assertSame(Items.IRON_SWORD, steve.getMainHandItem().getItem());
    }

    /** A weapon whose ability notes the stack in the firing player's hand. */
    private static final class Blade extends Item implements IHasAbilities {
        private final ItemStack[] fired;

        Blade(ItemStack[] fired) {
            super(new Item.Properties());
            this.fired = fired;
        }

        @Override
        public void useKeybindAbilityServer(ServerLevel level, ItemStack stack, Player player, InteractionHand hand) {
            // Notes what the given hand held when the ability fired.
            fired[0] = player.getItemInHand(hand);
        }
    }

    @Test
    @Order(9)
    void mowzieEffectOfUmvuthiIsGivenForAWhileAndItsProjectileShot() {
        Holder<MobEffect> blessing = BuiltInRegistries.MOB_EFFECT
                .getHolder(ResourceLocation.parse("mowziesmobs:suns_blessing")).orElseThrow();
        LivingEntity umvuthi = (LivingEntity) Play.summon("mowziesmobs:umvuthi", 0.5, 64, 3);
        Stomach.Entry meal = eat(umvuthi);
        assertTrue(meal.techniques.contains("mz:mowziesmobs:suns_blessing"));
        assertEquals(2400, fire("mz:mowziesmobs:suns_blessing"));
        // The effect lasts 900 ticks, give or take 5 for the ticks run after the firing.
        assertEquals(900, steve.getEffect(blessing).getDuration(), 5);
        run("tick 910");
        assertFalse(steve.hasEffect(blessing));
        // Its own mod's projectile is a shoot: technique, fired by Lunar Eclipse.
        assertTrue(meal.techniques.contains("shoot:mowziesmobs:umvuthi_orb"));
        // A shoot technique fires with a 100-tick cooldown.
        assertEquals(100, fire("shoot:mowziesmobs:umvuthi_orb"));
    }

    @Test
    @Order(10)
    void everyLendIsGivenBackOnLogout() {
        // Alex is made viltrumite again, so eating him once lends the blood along with the powers
        // set on him in the earlier tests.
        alex.setViltrumite(true);
        // 2400 ticks outlast every cooldown met above, the longest being 2400, so every technique
        // can fire.
        run("tick 2400"); // every cooldown above has run out
        eat(alex);
        for (String t : List.of("ef:epicfight:roll", "mcr:cursedfate:Ten_Shadows", "vamp:vampirism:vampire",
                "jojo:stand:jcraft:star_platinum", "bleach:shinigami", "viltrumite:blood")) {
            assertTrue(fire(t) > 0, t);
        }
        // Logging out must undo all six lends at once, each checked below against Steve's own
        // state.
        run("logout Steve");
        assertEquals("epicfight:step", STEVE_DODGE.getSkill().getRegistryName().toString());
        assertEquals("", steve.getData(CursedfateModVariables.PLAYER_VARIABLES).Technique);
        assertNull(VampirismAPI.getFactionPlayerHandler(steve).orElseThrow().getCurrentFaction());
        assertSame(StandType.NONE, JComponentPlatformUtils.getStandComponent(steve).getType());
        assertEquals("human", steve.getPersistentData().getString("BleachPlayerRace"));
        assertFalse(steve.isViltrumite());
    }
}
