// Stand-in for RenderSystem (Mojang library): only what the mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
