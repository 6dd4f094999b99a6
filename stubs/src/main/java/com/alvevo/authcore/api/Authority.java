// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** An authority that can be bound to players, with its variants and its lines. */
public final class Authority {
    private final Builder b;

    private Authority(Builder b) {
        this.b = b;
    }

    public static Builder builder(ResourceLocation id, String nameKey) {
        return new Builder(id, nameKey);
    }

    public ResourceLocation id() { return b.id; }

    /** The translation key of its name. */
    public String nameKey() { return b.nameKey; }

    public List<Variant> variants() { return b.variants; }

    public int madnessPerUse() { return b.madnessPerUse; }

    /** Said to a player when the authority takes to him. */
    public String fits() { return b.fits; }

    /** Said when he is bound to it again. */
    public String again() { return b.again; }

    public static final class Builder {
        private final ResourceLocation id;
        private final String nameKey;
        private ChatFormatting colour = ChatFormatting.WHITE;
        private int hud;
        private int threshold;
        private int madnessPerUse;
        private String refusal;
        private String fits;
        private String again;
        private List<List<String>> voices = List.of();
        private List<Variant> variants = List.of();

        private Builder(ResourceLocation id, String nameKey) {
            this.id = id;
            this.nameKey = nameKey;
        }

        public Builder colour(ChatFormatting colour) { this.colour = colour; return this; }

        public Builder hud(int rgb) { this.hud = rgb; return this; }

        public Builder threshold(int threshold) { this.threshold = threshold; return this; }

        public Builder madnessPerUse(int madness) { this.madnessPerUse = madness; return this; }

        public Builder refusal(String key) { this.refusal = key; return this; }

        public Builder confirm(String fits, String again) {
            this.fits = fits;
            this.again = again;
            return this;
        }

        /** The voices heard at each madness stage, one list a stage. */
        @SafeVarargs
        public final Builder voices(List<String>... stages) { this.voices = List.of(stages); return this; }

        public Builder variants(Variant... variants) { this.variants = List.of(variants); return this; }

        public Authority build() { return new Authority(this); }
    }
}
