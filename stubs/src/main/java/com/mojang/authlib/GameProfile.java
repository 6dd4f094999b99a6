// Stand-in for GameProfile (Mojang library): only what the mod calls.
package com.mojang.authlib;

public class GameProfile {
}
