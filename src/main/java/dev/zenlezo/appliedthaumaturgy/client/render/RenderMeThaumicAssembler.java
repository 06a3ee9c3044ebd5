/*
 * Draws an animated, untextured, additive-blended effect above the assembler block. Its look
 * depends on two tile states: isWorking for the active look, and a positive craft count for the
 * waiting look. The main render method sets up GL state and a frame spun around the vertical axis,
 * then draws two rings, a circle of runes and, while working, a vortex. Each draw helper fills the
 * shared tessellator buffer and flushes it itself. The method puts back every state it changed
 * before it pops the matrix.
 */
package dev.zenlezo.appliedthaumaturgy.client.render;

import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

public final class RenderMeThaumicAssembler extends TileEntitySpecialRenderer<TileMeThaumicAssembler> {
    @Override
    public void func_192841_a(TileMeThaumicAssembler tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
        // Animation clock in ticks: total world time plus partialTicks, so motion stays smooth
        // between ticks; with no world it stays at 0 and the animation stops.
        double time = tile.func_145831_w() == null ? 0.0D : (double) tile.func_145831_w().func_82737_E() + (double) partialTicks;
        boolean active = tile.isWorking();
        boolean waiting = tile.getCraftsRemaining() > 0;
        // Brightness oscillates between 0.44 and 0.88 (0.66 ± 0.22), about three times faster
        // while working.
        float pulse = (float) (0.66D + Math.sin(time * (active ? 0.30D : 0.09D)) * 0.22D);
        GlStateManager.func_179094_E();
        // Moves the origin to the block's horizontal centre, just above its top face.
        GlStateManager.func_179137_b(x + 0.5D, y + 1.03D, z + 0.5D);
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        // Blend factors GL_SRC_ALPHA and GL_ONE give additive glow, so overlapping shapes brighten
        // and do not hide each other.
        GlStateManager.func_179112_b(770, 1);
        // Spins everything drawn after this around Y, at 4.8 degrees per tick while working or
        // 0.65 when idle.
        GlStateManager.func_179114_b((float) (time * (active ? 4.8D : 0.65D)), 0.0F, 1.0F, 0.0F);
        drawRing(active ? 0.56F : 0.43F, 0.010F, 0.20F, 0.82F, 0.95F, active ? pulse : 0.20F);
        // Nested push so the 67 degree tilt and counter-spin affect only the inner ring; after the
        // pop the runes are back in the outer spun frame.
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(67.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b((float) (-time * (active ? 6.4D : 0.42D)), 0.0F, 1.0F, 0.0F);
        drawRing(active ? 0.42F : 0.31F, 0.008F, 0.72F, 0.30F, 0.92F, active ? pulse * 0.82F : 0.12F);
        GlStateManager.func_179121_F();
        // Working gives 12 runes, waiting crafts 6, otherwise 4; with 12 they sit 30 degrees
        // apart.
        int runeCount = active ? 12 : waiting ? 6 : 4;
        for (int rune = 0; rune < runeCount; rune++) {
            double angle = time * (active ? 0.050D : -0.010D) + Math.PI * 2.0D * rune / runeCount;
            double radius = active ? 0.72D : 0.50D;
            // While working, each rune bobs between -0.08 and 0.28; otherwise it rests just below
            // the origin.
            double lift = active ? 0.10D + Math.sin(angle * 3.0D + time * 0.08D) * 0.18D : -0.04D;
            drawRune(Math.cos(angle) * radius, lift, Math.sin(angle) * radius, active ? 0.095D : 0.055D, rune, active ? pulse * 0.82F : waiting ? 0.24F : 0.12F);
        }
        if (active) drawVortex(time, pulse);
        // Turns the changed states back in reverse order so later renderers do not inherit
        // disabled lighting, texture or culling.
        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    @Override
    public boolean func_188185_a(TileMeThaumicAssembler tile) {
        return true;
    }

    /**
     * Line strip of 65 points spiralling downward through four full turns. Radius shrinks from
     * 0.56 to 0.06 as height drops from 0.46 to -0.46.
     */
    private void drawVortex(double time, float pulse) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        GL11.glLineWidth(1.7F);
        buffer.func_181668_a(3, DefaultVertexFormats.field_181706_f);
        for (int point = 0; point <= 64; point++) {
            double progress = point / 64.0D;
            double angle = progress * Math.PI * 8.0D - time * 0.16D;
            double radius = 0.50D * (1.0D - progress) + 0.060D;
            // Alpha follows sin(progress·π), so the spiral fades in from zero at the top, peaks at
            // the midpoint and fades to zero at the bottom.
            buffer.func_181662_b(Math.cos(angle) * radius, 0.46D - progress * 0.92D, Math.sin(angle) * radius).func_181666_a(0.30F + (float) progress * 0.55F, 0.82F - (float) progress * 0.38F, 1.0F, pulse * (float) Math.sin(progress * Math.PI)).func_181675_d();
        }
        tessellator.func_78381_a();
        GL11.glLineWidth(1.0F);
    }

    /**
     * Each rune is a diamond of four edges plus a crossbar, drawn as separate line pairs. Even
     * shapes get a horizontal bar and odd ones a vertical bar, each reaching 0.58·size from the
     * centre.
     */
    private void drawRune(double x, double y, double z, double size, int shape, float alpha) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(1, DefaultVertexFormats.field_181706_f);
        // Every third index (0, 3, 6, 9 of twelve) gets the warm colour; all others get the cyan
        // one.
        float red = shape % 3 == 0 ? 0.95F : 0.35F;
        float green = shape % 3 == 0 ? 0.66F : 0.88F;
        float blue = shape % 3 == 0 ? 0.24F : 1.0F;
        line(buffer, x, y + size, z, x + size, y, z, red, green, blue, alpha);
        line(buffer, x + size, y, z, x, y - size, z, red, green, blue, alpha);
        line(buffer, x, y - size, z, x - size, y, z, red, green, blue, alpha);
        line(buffer, x - size, y, z, x, y + size, z, red, green, blue, alpha);
        if ((shape & 1) == 0) line(buffer, x - size * 0.58D, y, z, x + size * 0.58D, y, z, red, green, blue, alpha);
        else line(buffer, x, y - size * 0.58D, z, x, y + size * 0.58D, z, red, green, blue, alpha);
        tessellator.func_78381_a();
    }

    /**
     * The start vertex has alpha 0 and the end vertex the given alpha, so each segment fades in
     * along its length.
     */
    private void line(BufferBuilder buffer, double x1, double y1, double z1, double x2, double y2, double z2, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, 0.0F).func_181675_d();
        buffer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * Flat band in the local XZ plane made of 48 quads of 7.5 degrees each, running from radius
     * minus thickness to radius plus thickness; the active outer ring spans 0.55 to 0.57.
     */
    private void drawRing(float radius, float thickness, float red, float green, float blue, float alpha) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        int segments = 48;
        for (int segment = 0; segment < segments; segment++) {
            double first = Math.PI * 2.0D * segment / segments;
            double second = Math.PI * 2.0D * (segment + 1) / segments;
            vertex(buffer, first, radius - thickness, red, green, blue, alpha);
            vertex(buffer, first, radius + thickness, red, green, blue, alpha);
            vertex(buffer, second, radius + thickness, red, green, blue, alpha);
            vertex(buffer, second, radius - thickness, red, green, blue, alpha);
        }
        tessellator.func_78381_a();
    }

    private void vertex(BufferBuilder buffer, double angle, float radius, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius).func_181666_a(red, green, blue, alpha).func_181675_d();
    }
}
