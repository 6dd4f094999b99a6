// Stand-in for PoseStack (Mojang library): only what the mod calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
