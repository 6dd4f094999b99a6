/*
 * Builds the operator-only `/gluttony` command tree for Brigadier, plus a separate `/iam` command
 * that any player may run. Most subcommands resolve a ServerPlayer, either the executor or a
 * player argument, and hand the work to static helpers such as Stomach, Victims, Release, Shadow
 * and GluttonyNetwork. The victim and cure branches are generated in a loop that turns each mode
 * name into a pair of name and memory flags. The server-wide Stomach is shared state: victim adds
 * entries, cure and release remove them, and stomach lists them. Handlers return 1 when they act
 * and 0 when there was nothing to do.
 */
package com.alvevo.gluttony;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

final class GluttonyCommand {

  private GluttonyCommand() {}

  /** Binds the player to Gluttony unless he already is. */
  private static int become(CommandSourceStack s, ServerPlayer p) {
    // Returns 0 early, so Brigadier counts no success and no second bind is issued.
    if (GluttonyAuthority.isGluttony(p)) {
      s.sendSuccess(() -> Component.literal(p.getGameProfile().getName()
          + " is already Gluttony."), false);
      return 0;
    }
    // The bind runs as a text command with the source raised to permission level 4, although
    // `/gluttony` itself only needs level 2. The bind's own result is not checked, so this path
    // returns 1 whatever it did.
    p.server.getCommands().performPrefixedCommand(s.withPermission(4),
        "auth bind " + p.getGameProfile().getName() + " " + GluttonyAuthority.GLUTTONY);
    return 1;
  }

  /** Append a meal outside the hit path. */
  private static int makeVictim(CommandSourceStack s, ServerPlayer p, boolean name, boolean memory) {
    // Builds the same kind of entry a real meal would leave, with the flags coming from the
    // subcommand: `/gluttony victim identity` gives nameTaken=true and memoryTaken=false.
    Stomach stomach = Stomach.of(p.server);
    Stomach.Entry e = new Stomach.Entry();
    e.victim = p.getUUID();
    e.name = Soul.trueName(p);
    e.player = true;
    e.type = "minecraft:player";
    e.weight = Soul.weight(p);
    e.nameTaken = name;
    e.memoryTaken = memory;
    // The eaten time is the level's game time, counted in ticks.
    e.eatenAt = p.level().getGameTime();
    e.life = Memories.life(p);
    e.knownBy = Victims.knownOf(p);
    // The skin travels with the meal.
    p.getGameProfile().getProperties().get("textures").stream().findFirst()
        .ifPresent(t -> { e.skin = t.value(); e.skinSignature = t.signature() == null ? "" : t.signature(); });
    // The entry is stored first; Victims.eaten then applies the loss to the player with the same
    // two flags.
    stomach.add(e);
    Victims.eaten(p, name, memory);
    // Both flags give "Rem", name only gives "identity eaten", and any other case gives "memory
    // eaten". The true argument also broadcasts the line to other operators.
    s.sendSuccess(() -> Component.literal(p.getGameProfile().getName() + ": "
        + (name && memory ? "Rem" : (name ? "identity eaten" : "memory eaten"))), true);
    return 1;
  }

  /**
   * Cures only the parts asked for. It works whether or not the player still has a stomach entry.
   */
  private static int cure(CommandSourceStack s, ServerPlayer p, boolean name, boolean memory) {
    Stomach stomach = Stomach.of(p.server);
    Stomach.Entry e = stomach.find(p.getUUID());
    // Copy the frames before the entry is released
    List<byte[]> frames = (e != null && memory) ? new ArrayList<>(e.frames) : List.of();
    if (e != null) {
      // The out flags for the cured parts are cleared before the entry is released.
      if (name) e.nameOut = false;
      if (memory) e.memoryOut = false;
      stomach.release(p.getUUID(), name, memory);
    }
    if (name && memory) Solar.cureSelf(p); // only a full cure restores the self
    // A part is restored only if it was both requested and is currently eaten according to
    // Victims. For example, `/gluttony cure all` on a player who lost only his name restores just
    // the name.
    Victims.restore(p, name && Victims.nameEaten(p), memory && Victims.memoryEaten(p), frames);
    s.sendSuccess(() -> Component.literal(p.getGameProfile().getName() + " cured."), true);
    // Returns 1 even when nothing was eaten.
    return 1;
  }

  // Test subcommands.
  private static final List<String> TESTS = List.of(
      "scribble", "jaws", "reel", "return", "tweak", "fragment",
      "hallucination", "blink", "qte", "parry", "lost", "subtitle");

  static void register(CommandDispatcher<CommandSourceStack> d) {
    // The permission check sits on the root literal, so every child under it inherits it.
    var root = Commands.literal("gluttony").requires(s -> s.hasPermission(2));
    // Without a player argument, /become targets the executor.
    root.then(Commands.literal("become")
        .executes(c -> become(c.getSource(), c.getSource().getPlayerOrException()))
        .then(Commands.argument("player", EntityArgument.player())
            .executes(c -> become(c.getSource(), EntityArgument.getPlayer(c, "player")))));
    root.then(Commands.literal("technique")
        .then(Commands.argument("id", StringArgumentType.word())
            .suggests((c, b) -> SharedSuggestionProvider.suggest(
                Stream.concat(Stream.of("all"), Techniques.CANON.keySet().stream()), b))
            .executes(c -> {
              ServerPlayer p = c.getSource().getPlayerOrException();
              String id = StringArgumentType.getString(c, "id");
              // n counts only the grants that returned true, so "all" reports how many of the
              // canonical keys succeeded.
              int n = 0;
              if (id.equals("all")) for (String t : Techniques.CANON.keySet()) {
                if (Techniques.grant(p, t)) n++;
              }
              else if (Techniques.grant(p, id)) n = 1;
              final int got = n; // the lambda needs an effectively final copy
              // The state is sent to the client even when n is 0. The command then returns that
              // count.
              GluttonyNetwork.state(p);
              c.getSource().sendSuccess(() -> Component.literal(
                  got + " technique(s) added to the stomach."), false);
              return got;
            })));
    var victim = Commands.literal("victim");
    var cure = Commands.literal("cure");
    for (String what : new String[] {"identity", "memory", "rem", "all"}) {
      // The mapping is identity → (true, false), memory → (false, true), and both rem and all →
      // (true, true).
      boolean n = !what.equals("memory"), m = !what.equals("identity");
      // "all" is skipped here, so victim gets identity, memory and rem, while cure gets all four.
      // For cure, rem and all behave the same.
      if (!what.equals("all")) victim.then(Commands.literal(what)
          // Without a player: the executor
          .executes(c -> makeVictim(c.getSource(),
              c.getSource().getPlayerOrException(), n, m))
          .then(Commands.argument("player", EntityArgument.player())
          .executes(c -> makeVictim(c.getSource(),
              EntityArgument.getPlayer(c, "player"), n, m))));
      cure.then(Commands.literal(what)
          .executes(c -> cure(c.getSource(),
              c.getSource().getPlayerOrException(), n, m))
          .then(Commands.argument("player", EntityArgument.player())
          .executes(c -> cure(c.getSource(),
              EntityArgument.getPlayer(c, "player"), n, m))));
    }
    root.then(victim);
    root.then(cure);
    // told turns the helper's boolean into a success or failure message and a result of 1 or 0.
    root.then(Commands.literal("haunt")
        .executes(c -> told(c.getSource(),
            Haunt.appear(c.getSource().getPlayerOrException()),
            "haunt: done", "Nobody he ate can show up right now.")));
    root.then(Commands.literal("spill")
        .executes(c -> told(c.getSource(),
            Bile.spill(c.getSource().getPlayerOrException()),
            "spill: done", "Nothing in the stomach to throw up.")));
    root.then(Commands.literal("fame")
        .then(Commands.argument("value", IntegerArgumentType.integer(0, 100))
        .executes(c -> {
          ServerPlayer p = c.getSource().getPlayerOrException();
          Glutton.setFame(p, IntegerArgumentType.getInteger(c, "value"));
          return 1;
        })));
    // Completes the name hunt on a target and tastes the name without eating.
    root.then(Commands.literal("reveal").then(Commands.argument("target", EntityArgument.entity())
        .executes(c -> {
          ServerPlayer p = c.getSource().getPlayerOrException();
          var target = EntityArgument.getEntity(c, "target");
          // The pattern binds v for NameHunt.hit, while NameHunt.complete takes the raw entity.
          if (!(target instanceof LivingEntity v)) {
            c.getSource().sendFailure(Component.literal("Nothing with a name to reveal."));
            return 0;
          }
          NameHunt.complete(p, target);
          NameHunt.hit(p, v, true);
          c.getSource().sendSuccess(() -> Component.literal(
              "Name of " + Soul.trueName(target) + " revealed and tasted."), false);
          return 1;
        })));
    root.then(Commands.literal("eat").then(Commands.argument("target", EntityArgument.entity())
        .executes(c -> eat(c))));
    root.then(Commands.literal("release")
        .then(Commands.literal("all")
        .executes(c -> {
          Release.all(c.getSource().getServer());
          c.getSource().sendSuccess(() -> Component.literal("Everyone given back."), true);
          return 1;
        }))
        .then(Commands.argument("player", EntityArgument.player())
        .executes(c -> {
          // Unlike cure, this always releases and restores both parts, whatever Victims reports
          // and even when there is no entry.
          ServerPlayer v = EntityArgument.getPlayer(c, "player");
          Stomach s = Stomach.of(c.getSource().getServer());
          Stomach.Entry e = s.find(v.getUUID());
          // List.copyOf needs the frames to contain no null elements.
          List<byte[]> frames = e == null ? List.of() : List.copyOf(e.frames);
          // Slices out as cores are given back too.
          if (e != null) e.nameOut = e.memoryOut = false;
          s.release(v.getUUID(), true, true);
          Victims.restore(v, true, true, frames);
          c.getSource().sendSuccess(() -> Component.literal(
              v.getGameProfile().getName() + " given back."), true);
          return 1;
        })));
    root.then(Commands.literal("vg")
        .then(Commands.literal("regurgitate")
        .executes(c -> Release.regurgitateAll(c.getSource().getServer()) ? 1 : 0))
        .then(Commands.literal("uneat")
        .then(Commands.argument("target", EntityArgument.entity())
        .executes(c -> Release.uneat(c.getSource().getServer(),
            EntityArgument.getEntity(c, "target"), 6000L) ? 1 : 0))));
    root.then(Commands.literal("stomach").executes(c -> {
      Stomach s = Stomach.of(c.getSource().getServer());
      // One summary line is printed, then one line per meal with its weight rounded to two
      // decimals.
      c.getSource().sendSuccess(() -> Component.literal("Stomach: " + s.entries().size()
          + " meals, " + s.techniques().size() + " techniques, bearer "
          + s.bearer()), false);
      for (Stomach.Entry e : s.entries())
        c.getSource().sendSuccess(() -> Component.literal(" - " + e.name + " (" + e.type
            + ") w=" + String.format("%.2f", e.weight)
            + " name=" + e.nameTaken + " memory=" + e.memoryTaken
            + " frames=" + e.frames.size() + " " + e.techniques), false);
      return 1;
    }));
    root.then(Commands.literal("pose").then(Commands.argument("name", StringArgumentType.word())
        .suggests((c, b) -> SharedSuggestionProvider.suggest(poses(), b))
        .executes(c -> {
          GluttonyNetwork.pose(c.getSource().getPlayerOrException(),
              StringArgumentType.getString(c, "name"));
          return 1;
        })));
    root.then(Commands.literal("shadow")
        .then(Commands.argument("player", EntityArgument.player())
        .executes(c -> {
          ServerPlayer v = EntityArgument.getPlayer(c, "player");
          // The bare form only reports the values. The insanity and self children set them within
          // 0 to 100.
          c.getSource().sendSuccess(() -> Component.literal(String.format(
              "%s: insanity %.1f, self %.1f%s", v.getGameProfile().getName(),
              Shadow.insanity(v), Shadow.self(v),
              Shadow.crollo(v) ? " (breakdown)" : "")), false);
          return 1;
        })
        .then(Commands.literal("insanity")
            .then(Commands.argument("value", IntegerArgumentType.integer(0, 100))
            .executes(c -> {
              ServerPlayer v = EntityArgument.getPlayer(c, "player");
              int value = IntegerArgumentType.getInteger(c, "value");
              Shadow.setInsanity(v, value);
              // After each change the victim's state is pushed to his client.
              GluttonyNetwork.victimState(v);
              return 1;
            })))
        .then(Commands.literal("self")
            .then(Commands.argument("value", IntegerArgumentType.integer(0, 100))
            .executes(c -> {
              ServerPlayer v = EntityArgument.getPlayer(c, "player");
              int value = IntegerArgumentType.getInteger(c, "value");
              Shadow.setSelf(v, value);
              GluttonyNetwork.victimState(v);
              // Changing self also sends the forgotten state to every client.
              GluttonyNetwork.forgottenToAll(v.server);
              return 1;
            })))));
    // Resets erosion and the self-lost timer of the executor, and gives his name back.
    root.then(Commands.literal("erosion").executes(c -> {
      ServerPlayer p = c.getSource().getPlayerOrException();
      Solar.cureSelf(p);
      return 1;
    }));
    var test = Commands.literal("test");
    // Each name in TESTS gets its own literal. parry and qte start server-side drills, and every
    // other name goes to GluttonyNetwork.test.
    for (String t : TESTS) test.then(Commands.literal(t).executes(c -> {
      ServerPlayer p = c.getSource().getPlayerOrException();
      if (t.equals("parry")) ParryDrill.start(p);
      else if (t.equals("qte")) Qte.start(p, 0.3f,
          won -> p.displayClientMessage(Component.literal(
              "QTE " + (won ? "won" : "lost")), false));
      else GluttonyNetwork.test(p, t);
      return 1;
    }));
    // "all" is not in TESTS, so this literal does not collide with the loop's children.
    test.then(Commands.literal("all").executes(c -> {
      GluttonyAutoTest.run(c.getSource().getPlayerOrException());
      return 1;
    }));
    root.then(test);
    // Registering builds the node tree, so every child has to be attached before this call.
    d.register(root);
    // /iam is a separate top-level command without a permission requirement.
    d.register(Commands.literal("iam")
        .then(Commands.argument("name", StringArgumentType.greedyString())
        .executes(c -> {
          ServerPlayer p = c.getSource().getPlayerOrException();
          if (Victims.declare(p, StringArgumentType.getString(c, "name"))) {
            // Falls back to the profile name when the declared identity is empty.
            p.displayClientMessage(Component.translatable(
                "reauthgluttony.iam.done",
                Victims.identity(p).isEmpty() ? p.getGameProfile().getName() : Victims.identity(p)),
                false);
            return 1;
          }
          p.displayClientMessage(Component.translatable("reauthgluttony.iam.no"), false);
          return 0;
        })));
  }

  /**
   * Success messages are not broadcast to operators.
   */
  private static int told(CommandSourceStack s, boolean ok, String done, String why) {
    if (ok) s.sendSuccess(() -> Component.literal(done), false);
    else s.sendFailure(Component.literal(why));
    return ok ? 1 : 0;
  }

  /** Pose names live in the animation json. */
  private static Set<String> poses() {
    // If the resource is missing, or the json has no "animations" object, the resulting exception
    // is caught and the empty set means no suggestions are offered.
    try (InputStream in = GluttonyCommand.class.getResourceAsStream(
        "/assets/reauthgluttony/player_animations/gluttony.json")) {
      return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
          .getAsJsonObject().getAsJsonObject("animations").keySet();
    } catch (Exception ex) {
      return Set.of();
    }
  }

  private static int eat(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
    ServerPlayer p = c.getSource().getPlayerOrException();
    Entity target = EntityArgument.getEntity(c, "target");
    // Targets that are not living, or that Soul.conscious rejects, are refused before any hunt
    // step runs.
    if (!(target instanceof LivingEntity v) || !Soul.conscious(target)) {
      c.getSource().sendFailure(Component.literal("Nothing with a self to eat."));
      return 0;
    }
    // This is the same completion and taste as reveal, after which Meal.start begins the actual
    // meal.
    NameHunt.complete(p, target);
    NameHunt.hit(p, v, true);
    Meal.start(p, v);
    return 1;
  }
}
