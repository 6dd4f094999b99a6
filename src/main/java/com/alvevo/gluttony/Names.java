/*
 * Turns a mob's type id and UUID into a display name without storing anything. Both entry points
 * reduce to a namespaced type id, a UUID and a spawn category, and the private resolver folds the
 * UUID into one 64-bit key. The resolver tests the path part of the id against fragment and
 * exact-match rules in a fixed order, and the first rule that fits picks the pool. The category
 * decides only when no rule fits. Each draw steps a linear congruential generator from the key, so
 * a person's given and family names come from different steps of one sequence.
 */
package com.alvevo.gluttony;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Procedural names for mobs. Feral creatures get one name drawn from a pool for
 * their species; person-like mobs (villagers, illagers, zombies, the like) get
 * "First Family", and the great bosses get a given name with a title. Everything
 * derives from the mob's type and UUID, so a mob keeps its name for all its days:
 * save, quit, return, and nothing is renamed.
 */
final class Names {
    /**
     * Holds only static helpers, so no instances are made.
     */
    private Names() {}

    /** Given names for person-like mobs and titled bosses. */
    private static final String[] GIVEN = {
            "Aldous","Agnes","Alaric","Alma","Ambrose","Anselm","Astrid","Audra",
            "Barnaby","Beatrix","Bertram","Blythe","Bram","Brigid","Cassius","Cecily",
            "Clement","Constance","Cormac","Dagny","Desmond","Dorothea","Edmund","Edith",
            "Elias","Elspeth","Emeric","Esme","Ewan","Fenna","Florian","Freya","Gareth",
            "Greta","Gideon","Gwendolyn","Hal","Hester","Hugo","Ida","Ignatius","Imogen",
            "Isolde","Ivo","Jasper","Jocelyn","Jonas","Juniper","Kasimir","Kestrel",
            "Lambert","Leofric","Linnea","Lorcan","Lucan","Mabel","Magnus","Marisol",
            "Matthias","Maude","Mirela","Morwen","Nestor","Nell","Niamh","Odo","Oona",
            "Osric","Otilie","Percival","Philippa","Quentin","Rafe","Rosalind","Roderic",
            "Rowena","Rufus","Sabine","Silas","Solveig","Stellan","Sybil","Tamsin",
            "Thaddeus","Theda","Tobias","Ulric","Ursula","Valentin","Vera","Wendel",
            "Wilhelmina","Wystan","Ysolde","Yorick","Zelda","Zoltan",
            "Anna","Benedikt","Clara","Dmitri","Elena","Felix","Grace","Henrik","Iris",
            "Jakob","Karin","Lars","Lena","Marco","Nora","Oskar","Paula","Rosa",
            "Stefan","Tilda","Viktor","Wanda",
            "Adelheid","Bartholomew","Cuthbert","Dunstan","Ethelred","Godwin","Hildegard",
            "Mildred","Oswin","Wilfred","Winifred",
            // Italian
            "Aurelio","Bianca","Cosimo","Fiora","Lorenzo","Ottavia","Severino","Teodora",
            // Japanese
            "Aiko","Haru","Kenji","Mirei","Sora","Yuki",
            "Emil","Ilse","Jorund","Sigrid","Torvald","Ingrid"};

    /** Family names for person-like mobs. */
    private static final String[] FAMILY = {
            "Ashdown","Blackwood","Bramble","Calloway","Crane","Dunmore","Fairweather",
            "Fennick","Gallow","Greaves","Hale","Harrow","Hawthorne","Holloway","Kettle",
            "Larkspur","Lowell","Marsh","Merrow","Morrow","Nettle","Oakes","Pembrook",
            "Penhallow","Quill","Ravensworth","Reed","Rook","Saltmarsh","Sorrell",
            "Stone","Thatcher","Thorne","Underhill","Vance","Wainwright","Whitlock","Wick",
            "Wren","Yarrow","Aldren","Baker","Cooper","Fletcher","Mason","Miller","Potter",
            "Shepherd","Smith","Tanner","Weaver","Carter","Fisher","Fowler","Glover",
            "Hayward","Brewer","Chandler","Cartwright","Dyer","Mercer","Sawyer",
            // other tongues
            "Brandt","Falk","Hartmann","Krüger","Lindqvist","Nyberg","Vogel","Albrecht",
            "Moretti","Rinaldi","Castellan","Delacroix","Lafleur","Marchand","Duval",
            "Okonkwo","Novak","Petrov","Kowal","Varga","Sato","Tanaka","Mori",
            // places-as-surnames
            "Ashford","Coldwater","Greenhill","Ironside","Mossbank","Redfern","Silverthorn",
            "Westbrook","Winterbourne"};

    /** Fragments of type paths that mark a mob which reads like a person. */
    private static final String[] ONCE_HUMAN = {
            "villager", "illager", "pillager", "vindicator", "evoker", "illusioner",
            "witch", "zombie", "skeleton", "stray", "husk", "drowned", "trader", "todd"};

    /**
     * Uses the registry key of the entity's own type, such as "minecraft:villager", and its
     * category directly, so no lookup by string is needed.
     */
    static String of(Entity entity) {
        return of(EntityType.getKey(entity.getType()).toString(), entity.getUUID(), entity.getType().getCategory());
    }

    /**
     * For callers that hold only a saved id string, the category comes from the type registry. An
     * id that resolves to no type falls back to CREATURE, which ends in the WILD pool unless a
     * path rule matches first.
     */
    static String of(String typeId, UUID id) {
        MobCategory group = EntityType.byString(typeId).map(EntityType::getCategory).orElse(MobCategory.CREATURE);
        return of(typeId, id, group);
    }

    private static String of(String typeId, UUID id, MobCategory group) {
        // Multiplication binds tighter than XOR, so this is msb ^ (lsb * 31), wrapping on
        // overflow; for example, msb 0 and lsb 1 give key 31. Equal UUIDs always give equal keys,
        // but distinct UUIDs can still collide and share a name.
        long key = id.getMostSignificantBits() ^ id.getLeastSignificantBits() * 31L;
        // Strips the namespace, so "minecraft:cow" becomes "cow". With no colon, indexOf gives -1
        // and the whole string is kept. Only the path is compared below, so a matching path under
        // any namespace gets the same pool.
        String path = typeId.substring(typeId.indexOf(':') + 1);

        // The fragment test runs before the exact sets, so "wither_skeleton" gets a person name
        // through "skeleton". The horse and llama veto lets "zombie_horse", "skeleton_horse" and
        // "trader_llama" fall through to FARMS. Salts 0 and 1 take the two halves from successive
        // generator steps.
        if (onceHuman(path))          return pick(GIVEN, key, 0) + " " + pick(FAMILY, key, 1);
        if (TITLED.contains(path))    return pick(GIVEN, key, 0) + " " + pick(TITLE, key, 1);
        if (PETS.contains(path))      return pick(PET, key, 0);
        if (FARMS.contains(path))     return pick(FARM, key, 0);
        if (WATERS.contains(path))    return pick(WATER, key, 0);
        if (NETHERS.contains(path))   return pick(NETHER, key, 0);
        if (ENDS.contains(path))      return pick(END, key, 0);
        if (MADES.contains(path))     return pick(MADE, key, 0);
        // Reached only when no path rule matched, and tested before the water categories, so any
        // unlisted MONSTER type gets a DARK name.
        if (group == MobCategory.MONSTER) return pick(DARK, key, 0);
        // Covers every category whose name starts with WATER, plus UNDERGROUND_WATER_CREATURE,
        // whose name does not.
        if (group.name().startsWith("WATER") || group == MobCategory.UNDERGROUND_WATER_CREATURE)
            return pick(WATER, key, 0);
        return pick(WILD, key, 0);
    }

    /**
     * Returns on the first fragment found, and any path containing horse or llama yields false.
     * For example, "wandering_trader" hits "trader" and counts as person-like, while
     * "trader_llama" also hits "trader" but is vetoed. "zombified_piglin" contains no fragment,
     * because "zombi" is followed by "f", so it returns false.
     */
    static boolean onceHuman(String path) {
        for (String w : ONCE_HUMAN) if (path.contains(w)) return !path.contains("horse") && !path.contains("llama");
        return false;
    }

    /** Steps a 64-bit LCG (salt + 1) times from the key and picks by the high bits. */
    private static String pick(String[] from, long key, int salt) {
        long h = key;
        // Salt 0 runs one step and salt 1 runs two, so different salts on the same key read
        // successive points of one sequence. All arithmetic wraps modulo 2^64.
        for (int i = 0; i <= salt; i++) h = h * 6364136223846793005L + 1442695040888963407L;
        // The unsigned shift keeps the top 31 bits, which are never negative, so floorMod acts as
        // a plain remainder and the index stays between 0 and length minus 1. The low bits of a
        // power-of-two-modulus generator have short periods, so the high bits spread picks better.
        return from[Math.floorMod(h >>> 33, from.length)];
    }

    /**
     * Drawn only for exact paths in PETS.
     */
    private static final String[] PET = {
            "Biscuit","Pepper","Mochi","Clover","Pickle","Bean","Socks","Tofu","Juniper",
            "Marble","Nutmeg","Pumpkin","Whiskers","Pippin","Muffin","Ginger","Button",
            "Hazel","Noodle","Shadow","Scout","Luna","Milo","Olive","Pebble","Rusty",
            "Sage","Tinker","Waffle","Ziggy","Bramble","Cinder","Dumpling","Fig","Honey",
            "Kiwi","Maple","Nugget","Oreo","Poppy","Quince","Sprout","Truffle","Wisp","Acorn"};

    /**
     * Drawn for FARMS, which includes the horses and llamas vetoed from the person test.
     */
    private static final String[] FARM = {
            "Daisy","Buttercup","Bessie","Clementine","Old Tom","Gertrude","Hamlet","Dolly",
            "Wilbur","Petunia","Barley","Oats","Hayseed","Turnip","Mabel","Rosie","Bluebell",
            "Duchess","Bramley","Cobbler","Fudge","Henrietta","Ivy","Jasper","Lettice",
            "Marigold","Nettle","Parsnip","Rhubarb","Sorrel","Thistle","Woolly","Clover",
            "Dandelion","Puddle","Mudlark","Brisket","Chestnut","Dapple","Honeysuckle"};

    /**
     * The last resort for paths that no rule matches and that are outside the monster and water
     * categories, unresolvable ids included.
     */
    private static final String[] WILD = {
            "Fern","Moss","Bracken","Thornfoot","Swiftwind","Ember","Ashpelt","Briar","Dusk",
            "Frost","Gale","Heather","Larch","Mistral","Nimbus","Quickstep","Rowan","Sable",
            "Tansy","Umber","Willow","Yew","Birchbark","Cloudhop","Driftwood","Hollow",
            "Lichen","Mapleleaf","Pinecone","Stormcoat"};

    /**
     * Shared by the WATERS set and the water-category fallback, so a listed fish and an unlisted
     * water type draw from the same pool.
     */
    private static final String[] WATER = {
            "Bubbles","Coral","Marina","Nautilus","Pearl","Ripple","Tide","Wavelet","Brine",
            "Kelp","Lagoon","Shoal","Splash","Abyss","Current","Driftwood","Foam","Glimmer",
            "Inkwell","Moray","Reef","Salt","Seaspray","Undertow","Fathom","Bluefin","Murk","Shimmer"};

    /**
     * Used only by the MONSTER fallback. Some entries, such as "Murk", also appear in WATER, so
     * equal names can come from different pools.
     */
    private static final String[] DARK = {
            "Skitter","Hiss","Gnash","Mawkin","Murk","Rattle","Gloam","Creep","Husk","Fester",
            "Grime","Lurk","Scrabble","Sneer","Twitch","Venom","Wretch","Blight","Clatter",
            "Drool","Gristle","Knell","Mire","Nightjar","Ooze","Rasp","Shriek","Squall",
            "Tatter","Whisper","Hollowmouth","Longlegs","Eightfold"};

    /**
     * Drawn for exact paths in NETHERS. "zombified_piglin" reaches it only because it fails the
     * person test.
     */
    private static final String[] NETHER = {
            "Grunk","Brakka","Scorch","Cinderhide","Goldtusk","Mogg","Ruttle","Snarl","Blaze",
            "Kindle","Smolder","Ashmaw","Brimstone","Crag","Embertooth","Gorrok","Hackle",
            "Klang","Magmar","Pyre","Slag","Sootback","Tusk","Wailer","Zarg","Basalt",
            "Crimson","Warp","Gildbrow","Hogsbreath"};

    /**
     * Drawn for exact paths in ENDS.
     */
    private static final String[] END = {
            "Vael","Oth","Ixen","Sefir","Nul","Quor","Elsewhere","Purpur","Voidling","Hush",
            "Ysir","Zeph","Astra","Echo","Liminal","Orrin","Silt","Thren","Umbra","Xir"};

    /**
     * Drawn for the two golem paths in MADES.
     */
    private static final String[] MADE = {
            "Anvil","Bastion","Bolt","Cobble","Girder","Ingot","Ironheart","Rivet","Steadfast",
            "Warden","Bulwark","Flurry","Frostbite","Carrot-Nose","Snowdrift","Tinsel","Chime",
            "Lull","Melody","Trill"};

    /** Titles only for the mobs in TITLED. */
    private static final String[] TITLE = {
            "the Unending","the Last","the Hollow Crown","the First Hunger","the Unmade",
            "the Old One","the Sleepless","the Weight of Ages","the Pale King","the Black Sun",
            "the Deep Listener","the Ancient"};

    /**
     * Exact path matches, checked after the person and title tests and in the resolver's order. A
     * path listed in two sets would get the pool of the one tested first.
     */
    private static final Set<String> PETS = Set.of("cat","wolf","parrot","ocelot","fox","axolotl","rabbit","allay");
    private static final Set<String> FARMS = Set.of("cow","mooshroom","pig","sheep","chicken","goat","horse",
            "donkey","mule","llama","trader_llama","camel","sniffer","turtle","skeleton_horse","zombie_horse");
    private static final Set<String> WATERS = Set.of("squid","glow_squid","dolphin","cod","salmon","pufferfish","tropical_fish","tadpole","guardian");
    private static final Set<String> NETHERS = Set.of("piglin","piglin_brute","zombified_piglin","hoglin","zoglin","ghast","blaze","magma_cube","strider");
    private static final Set<String> ENDS = Set.of("enderman","endermite","shulker");
    private static final Set<String> MADES = Set.of("iron_golem","snow_golem");
    /**
     * Checked right after the person test, so these four get a given name plus a TITLE instead of
     * reaching the category fallback. Their given name uses salt 0, the same step a person name
     * uses for its given name.
     */
    private static final Set<String> TITLED = Set.of("ender_dragon","wither","warden","elder_guardian");
}
