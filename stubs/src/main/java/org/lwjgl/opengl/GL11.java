// Stand-in for LWJGL 2's org.lwjgl.opengl.GL11: GL calls do nothing.
package org.lwjgl.opengl;

public class GL11 {
    /**
     * Does nothing here; LWJGL sets the OpenGL line width.
     */
    public static void glLineWidth(float width) {
    }
}
