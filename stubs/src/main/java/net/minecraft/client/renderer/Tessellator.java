// Stand-in for Minecraft's net.minecraft.client.renderer.Tessellator: hands out the buffer; draw ends its batch.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final BufferBuilder buffer = new BufferBuilder();

    public static Tessellator func_178181_a() {
        return INSTANCE;
    }

    public BufferBuilder func_178180_c() {
        return buffer;
    }

    /** draw: ends the batch (nothing is drawn). */
    public void func_78381_a() {
        buffer.func_178977_d();
    }
}
