// Stand-in for LWJGL 2's org.lwjgl.input.Keyboard: which keys are held (set by the host).
package org.lwjgl.input;

import java.util.HashSet;
import java.util.Set;

public class Keyboard {
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_E = 18;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;
    private static final Set<Integer> DOWN = new HashSet<>();

    /**
     * Reads only keys set through setKeyDown, unlike LWJGL, which polls the real keyboard.
     */
    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }

    /** Host: holds or releases a key (e.g. KEY_LSHIFT for shift-clicks). */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }
}
