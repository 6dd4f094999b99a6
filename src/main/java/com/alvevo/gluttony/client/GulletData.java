/*
 * Constant tables shared by the gullet screens: colour ramps, pixel-art body and overlay rows,
 * single text colours, and the atlas rectangles that GuiseScreen's piece() blits from a 512 × 128
 * atlas. Nothing here is computed. Screens read these arrays by index, so reordering an array
 * changes what every user gets.
 */
package com.alvevo.gluttony.client;

/**
 * Colours, pixel-art shapes and atlas pieces for the gullet screens.
 */
final class GulletData {
    /**
     * Never instantiated; the class holds only static tables.
     */
    private GulletData() {
    }

    /** The dark ramp, darkest first. */
    static final int[] DEPTH = {0xFF050108, 0xFF0E020E, 0xFF180412, 0xFF220715, 0xFF2C0A18, 0xFF3A0E1C, 0xFF4C1422, 0xFF621C2A};

    /**
     * Every colour in this class is ARGB with an alpha byte of 0xFF, so it is fully opaque.
     */
    static final int[] GH = {0xFF14102A, 0xFF40466E, 0xFF7684AA, 0xFFB2C0DA, 0xFFE6EEF8};

    /**
     * Three shades, the middle one having the same value as EMERALD and EM[2].
     */
    static final int[] GLOW = {0xFF1C6E44, 0xFF2FBF71, 0xFF9CF0B8};

    /**
     * Seven entries, the same count as ANG and as the figures in BACK and TOP.
     */
    static final double[] BASE = {-1.6, -1.25, -2.2, -1.9, -2.6, -2.0, -2.4};

    /**
     * GuiseScreen caps the entries it paints into its backdrop at ANG.length, seven, however long
     * its list is.
     */
    static final double[] ANG = {1.95, 1.2, 1.62, 0.95, 2.25, 1.4, 1.78};

    /** Body shapes by key. */
    static final String[] KINDS = {"Emilia", "Wilhelm", "Otto", "Enderman", "Ravager", "Cow"};

    /** Pixel-art bodies, one string per row; '.' is transparent, digits are shades. */
    static final String[][] BACK = {
        {
            "...5........",
            "..454.......",
            "..44........",
            "..34........",
            "..34...555..",
            "..34..55554.",
            "..33455554.5",
            "...3455554.4",
            "...34555543.",
            "..344555443.",
            "..3445554433",
            "..34455443.3",
            "...3455443.3",
            "...345544..2",
            "...3455443..",
            "..34454443..",
            ".3444444443.",
            "..33...3....",
            "..3.....3...",
            ".2......2...",
            ".2.......2..",
            "..........1."
        },
        {
            "...5........",
            "..454.......",
            "..44.....5..",
            "..34....45..",
            "..34...424..",
            "..34..45154.",
            "..334.41553.",
            "...34.4253..",
            "...3441343..",
            "..3444143...",
            "..344244433.",
            "..3441443.33",
            "...314443..3",
            "...324443..2",
            "...34443....",
            "...3443.3...",
            "..343..33...",
            "..33....3...",
            ".33.....2...",
            ".2......2...",
            "........2...",
            ".2.....1...."
        },
        {
            "...5........",
            "..454.......",
            "..44........",
            "..34........",
            "..34...444..",
            "..34..45554.",
            "..334.45553.",
            "...34.4453..",
            "...2222223..",
            "..3444442...",
            "..344444423.",
            "..3444443.33",
            "...344443..3",
            "...344443..2",
            "...34443....",
            "...3443.3...",
            "..343..33...",
            "..33....3...",
            ".33.....2...",
            ".2......2...",
            "........2...",
            ".2.....1...."
        },
        {
            "..5......",
            ".45......",
            ".4.......",
            ".3.......",
            ".3.......",
            ".3.......",
            ".3..444..",
            ".3..4443.",
            ".33.4443.",
            "..334443.",
            "...34443.",
            "...3443.3",
            "...3443.3",
            "...3443.3",
            "...344..3",
            "...33...2",
            "...3.3...",
            "...3.3...",
            "..3..3...",
            "..3...3..",
            "..3...3..",
            "..2...3..",
            ".2.....2.",
            ".2.....2.",
            ".......1."
        },
        {
            "..4..........4....",
            ".43..........34...",
            ".3...34443....3...",
            ".34.3455543..43...",
            "5..334555544.3..5.",
            "43.344555544433.4.",
            ".3344455554444433.",
            "..34445555444443..",
            "...3444444444433..",
            "..33444444444333..",
            ".33.34444444.3.33.",
            ".3..33444443..3..3",
            ".2...3333333...2.2",
            "......2..2.2......",
            ".....1.....1......"
        },
        {
            "..5.......5...",
            "..4.......4...",
            "..3..444..3...",
            "..3.45554.3...",
            "..33455543.3..",
            "..334444433...",
            "...344444433..",
            "...34224443...",
            "..3442244443..",
            "..34444422433.",
            "..3444442243.3",
            "..344444444..3",
            "...34444443..2",
            "..33.3443.33..",
            "..3...33...3..",
            ".2.....3...2..",
            ".2.....2......",
            ".......1......"
        },
        {
            "..5....5",
            "..4....4",
            "..34..43",
            "...3443.",
            "...4554.",
            "..344443",
            "..344443",
            "...3443.",
            "...343..",
            "....32..",
            "...2.2..",
            "....2...",
            "...1....",
            ".....1.."
        }};

    /** Upper-body overlays, one string per row; '.' is transparent. */
    static final String[][] TOP = {
        {
            "a...a",
            ".sss.",
            "sssss",
            "sssss",
            ".bbb."
        },
        {
            "a...a",
            ".hhd.",
            ".hdh.",
            "bdbbb",
            ".bbb."
        },
        {
            "a...a",
            ".hhh.",
            ".hhh.",
            "bbbbb",
            ".bbb."
        },
        {
            "a.....a",
            ".a...a.",
            "..hhh..",
            "..hhh..",
            "..bbb.."
        },
        {
            "d.....d",
            "dd...dd",
            ".hhhhh.",
            "lbbbbbl",
            ".bbbbb.",
            "l.bbb.l"
        },
        {
            "d...d",
            ".hhh.",
            "lbdbl",
            ".bbd.",
            "l.b.l"
        },
        {
            "a...a",
            ".hhh.",
            ".hhh.",
            "..b.."
        }};

    static final int LINE = 0xFF1E060C;
    static final int MOUTH = 0xFF12030A;
    static final int BLOOD = 0xFF8E1B24;
    static final int COOLDOWN = 0xFFD0343C;

    /** The one-pixel frame around the panel. */
    static final int FRAME = 0xFF1C060E;

    /**
     * In GuiseScreen, EMERALD marks the title, the active tab, player names and the hovered
     * drop-guise option; BONE colours the search text, hovered tabs and the other names.
     */
    static final int EMERALD = 0xFF2FBF71;
    static final int BONE = 0xFFE9E1CF;

    /** Text colours: inactive tabs, dim text, placeholder hint, empty state. */
    static final int BONES = 0xFFB8AE98;
    /**
     * DIM draws GuiseScreen's hint and empty-list lines, and HINT its search placeholder.
     */
    static final int DIM = 0xFF867A6D;
    static final int HINT = 0xFF6D6158;
    static final int EMPTY = 0xFF655851;
    static final int LIT_BODY = 0xFF102B16;

    /** Five-step ramps: flesh, emerald and bone. */
    static final int[] FLESH = {0xFF1A050E, 0xFF2E0B16, 0xFF42101A, 0xFF56181F, 0xFF6A2629};
    static final int[] EM = {0xFF10411D, 0xFF1C733B, 0xFF2FBF71, 0xFF52E5A4, 0xFF88F8CE};
    /**
     * BONE_R[3] has the same value as BONE, so the bone ramp contains the plain text colour.
     */
    static final int[] BONE_R = {0xFF6E6254, 0xFFA0947E, 0xFFC8BEA6, 0xFFE9E1CF, 0xFFF8F3E6};

    /** Atlas pieces: u, v, width, height, x offset, y offset. */
    static final int[] JAW_TOP = {0, 0, 424, 23, -2, -4};
    /**
     * JAW_BOTTOM at y offset 233 with height 23 ends 4 pixels below the 252-pixel panel, mirroring
     * JAW_TOP's start 4 pixels above it; both are 424 wide at x offset -2, overhanging the
     * 420-pixel panel by 2 pixels on each side.
     */
    static final int[] JAW_BOTTOM = {0, 24, 424, 23, -2, 233};
    /**
     * VEIN spans x0+12 to x0+408, leaving 12-pixel margins, with its top at y0+42 just under the
     * tab row.
     */
    static final int[] VEIN = {0, 48, 396, 12, 12, 42};
    /**
     * The -3 x offset centres the 7-pixel fang on the anchor GuiseScreen passes, the tab label's
     * midpoint at y0+41.
     */
    static final int[] FANG = {397, 48, 7, 6, -3, 0};
    /**
     * MOON and STAR have zero offsets, so their top-left corner sits on the anchor.
     */
    static final int[] MOON = {405, 48, 8, 9, 0, 0};
    static final int[] STAR = {414, 48, 7, 7, 0, 0};
}
