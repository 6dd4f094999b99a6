// Stand-in for Axis (Mojang library): only what the mod calls.
package com.mojang.math;

public interface Axis {
}
