// Stand-in for Minecraft's net.minecraft.client.renderer.BufferBuilder: counts batches and vertices, checks begin/draw pairs.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    private boolean drawing;
    /** Host: batches begun, batches drawn and vertices ended since the last resetCounts. */
    public int begins;
    public int draws;
    public int vertices;

    /** begin: throws when a batch is already open, as the game does. */
    public void func_181668_a(int glMode, VertexFormat format) {
        if (drawing) {
            throw new IllegalStateException("Already building!");
        }
        drawing = true;
        begins++;
    }

    /** pos */
    public BufferBuilder func_181662_b(double x, double y, double z) {
        checkDrawing();
        return this;
    }

    /** color */
    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        checkDrawing();
        return this;
    }

    /** endVertex */
    public void func_181675_d() {
        checkDrawing();
        vertices++;
    }

    /** finishDrawing: throws when no batch is open. */
    public void func_178977_d() {
        checkDrawing();
        drawing = false;
        draws++;
    }

    /** Host: a batch is open (begun, not drawn). */
    public boolean isDrawing() {
        return drawing;
    }

    /** Host: zeroes the counters and drops an open batch. */
    public void resetCounts() {
        drawing = false;
        begins = 0;
        draws = 0;
        vertices = 0;
    }

    private void checkDrawing() {
        if (!drawing) {
            throw new IllegalStateException("Not building!");
        }
    }
}
