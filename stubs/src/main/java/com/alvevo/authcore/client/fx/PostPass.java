// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.client.fx;

import java.util.function.Consumer;

/** A post-processing shader pass and the uniforms it sets; nothing draws here. */
public final class PostPass {
    /** Sets a pass's uniforms. */
    public interface Uniforms {
        void glTexture(String sampler, int glId);

        void f4(String name, float a, float b, float c, float d);
    }

    public final String shader;
    public final Consumer<Uniforms> setup;

    public PostPass(String shader, Consumer<Uniforms> setup) {
        this.shader = shader;
        this.setup = setup;
    }
}
