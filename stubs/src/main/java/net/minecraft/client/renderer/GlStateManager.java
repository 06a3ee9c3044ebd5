// Stand-in for Minecraft's net.minecraft.client.renderer.GlStateManager: GL state calls do nothing; the matrix stack depth is counted.
package net.minecraft.client.renderer;

public class GlStateManager {
    private static int matrixDepth;

    /** Host: pushMatrix calls minus popMatrix calls so far (0 when balanced). */
    public static int getMatrixDepth() {
        return matrixDepth;
    }

    /** pushMatrix */
    public static void func_179094_E() {
        matrixDepth++;
    }

    /** popMatrix */
    public static void func_179121_F() {
        matrixDepth--;
    }

    /** translate */
    public static void func_179137_b(double x, double y, double z) {
    }

    /** rotate */
    public static void func_179114_b(float angle, float x, float y, float z) {
    }

    /** color */
    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }

    /** blendFunc */
    public static void func_179112_b(int source, int dest) {
    }

    /** enableBlend */
    public static void func_179147_l() {
    }

    /** disableBlend */
    public static void func_179084_k() {
    }

    /** enableCull */
    public static void func_179089_o() {
    }

    /** disableCull */
    public static void func_179129_p() {
    }

    /** enableTexture2D */
    public static void func_179098_w() {
    }

    /** disableTexture2D */
    public static void func_179090_x() {
    }

    /** enableRescaleNormal */
    public static void func_179091_B() {
    }

    /** disableRescaleNormal */
    public static void func_179101_C() {
    }

    /** enableDepth */
    public static void func_179126_j() {
    }

    /** enableLighting */
    public static void func_179145_e() {
    }

    /** disableLighting */
    public static void func_179140_f() {
    }
}
