// Stand-in for Message (brigadier): text of an error or a tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
