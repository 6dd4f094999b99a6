// Stand-in for LogUtils (Mojang library): only what the mod calls.
package com.mojang.logging;

public class LogUtils {
}
