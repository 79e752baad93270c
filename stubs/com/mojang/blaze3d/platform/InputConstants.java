// Stand-in for Mojang's InputConstants: the unbound key and the 0 key's GLFW code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);
    public static final int KEY_0 = 48;

    public record Key(int value) {
        public int getValue() { return value; }
    }
}
