/*
 * Draws the animated matrix bridge tile each frame: a spinning mechanical cage, rings, runes, a
 * ritual path and beams. Their speed, size, colour and alpha depend on the tile's bridge state
 * (arranging or infusing), whether it floats above a matrix, and whether its network is active.
 * The render entry point moves the origin to the block centre, switches GL state, calls the draw
 * helpers, and undoes the state changes at the end. Every animation is a function of one time
 * value, world time plus partial ticks. Each primitive helper fills the shared tessellator buffer
 * and draws it before returning, so helpers can be called in any order.
 */
package dev.zenlezo.appliedthaumaturgy.client.render;

import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.BlockPos;

import org.lwjgl.opengl.GL11;

public final class RenderMatrixBridge extends TileEntitySpecialRenderer<TileMatrixBridge> {
    @Override
    public void func_192841_a(TileMatrixBridge tile, double x, double y, double z, float partialTicks,
                              int destroyStage, float alpha) {
        // Fractional tick time keeps motion smooth between ticks, e.g. tick 1000 with partialTicks
        // 0.5 gives 1000.5; with no world the time is 0 and the scene is frozen.
        double time = tile.func_145831_w() == null ? 0.0D : tile.func_145831_w().func_82737_E() + partialTicks;
        GlStateManager.func_179094_E();
        // Origin at the horizontal block centre, 0.43 above the block base; every helper draws
        // relative to this point.
        GlStateManager.func_179137_b(x + 0.5D, y + 0.43D, z + 0.5D);
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        // Additive blending (SRC_ALPHA, ONE) for the glowing parts
        GlStateManager.func_179112_b(770, 1);
        GlStateManager.func_179140_f();
        // Each state switch made here is undone in reverse near the end of the method; any new
        // switch needs a matching restore there.
        GlStateManager.func_179129_p();

        // Only these two states count as active; any other state is drawn as idle.
        boolean arranging = tile.getBridgeState() == TileMatrixBridge.BridgeState.ARRANGING;
        boolean infusing = tile.getBridgeState() == TileMatrixBridge.BridgeState.INFUSING;
        boolean floating = tile.isFloatingAboveMatrix();
        boolean networkActive = tile.isNetworkActive();
        // Pulse swings between 0.48 and 0.96; while arranging its period is about 2π/0.72 ≈ 8.7
        // ticks, otherwise about 2π/0.28 ≈ 22.4 ticks.
        float ceremonial = (float) (0.72D + 0.24D * Math.sin(time * (arranging ? 0.72D : 0.28D)));

        // The cage is drawn with regular alpha blending (SRC_ALPHA, ONE_MINUS_SRC_ALPHA)
        GlStateManager.func_179112_b(770, 771);
        drawMechanicalCage(time, floating, networkActive, arranging || infusing);
        // Back to additive blending for everything drawn after the cage.
        GlStateManager.func_179112_b(770, 1);
        if (arranging) drawRitualPath(tile, time, ceremonial);
        if (arranging || infusing) drawOrbitingRunes(time, arranging, ceremonial);
        else if (networkActive) drawIdleRunes(time, floating);
        if (floating) drawSuspensionField(time, arranging || infusing, ceremonial);

        // These rotations are not wrapped in their own save/restore, so they accumulate. The
        // second ring inherits the Y spin plus its own X tumble, and the third ring and beam
        // inherit both plus a Z spin.
        GlStateManager.func_179114_b((float) (time * (arranging ? 7.5D : 2.2D)), 0.0F, 1.0F, 0.0F);
        // Cyan outer ring whose alpha follows the pulse only in the active states and stays at
        // 0.55 otherwise.
        drawRing(0.43F, 0.025F, 0.15F, 0.88F, 1.0F, infusing || arranging ? ceremonial : 0.55F);
        GlStateManager.func_179114_b((float) (-time * 4.1D), 1.0F, 0.0F, 0.0F);
        drawRing(0.31F, 0.018F, 0.83F, 0.19F, 1.0F, 0.72F);

        if (arranging || infusing) {
            GlStateManager.func_179114_b((float) (time * 9.0D), 0.0F, 0.0F, 1.0F);
            // Arranging draws a tighter ring and a longer, thicker amber beam; infusing draws a
            // wider ring and a short, thin cyan beam.
            drawRing(arranging ? 0.21F : 0.25F, 0.012F, 1.0F, 0.72F, 0.18F, ceremonial);
            drawCoreBeam(arranging ? 1.15F : 0.72F, arranging ? 0.08F : 0.045F,
                    arranging ? 1.0F : 0.25F, arranging ? 0.28F : 0.88F, 1.0F, ceremonial * 0.58F);
        }

        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    @Override
    public boolean func_188185_a(TileMatrixBridge tile) {
        return true;
    }

    /**
     * Two rings of four blades each. The outer ring sits at radius 0.52 and spins one way; the
     * inner ring sits at 0.43, is tilted 58° about X, spins the other way, and is offset 45° so
     * its blades fall between the outer ones. Spin speed in degrees per tick is 2.65 when active
     * and 0.72 when the network is active; otherwise the outer ring stands still. The inner ring
     * uses 3.85 when active and 0.72 × 0.68 ≈ 0.49 when idle.
     */
    private void drawMechanicalCage(double time, boolean floating, boolean networkActive, boolean active) {
        // Floating makes both rings bob together by up to ±0.035 with a period of about 84 ticks.
        double bob = floating ? Math.sin(time * 0.075D) * 0.035D : 0.0D;
        double idleSpeed = networkActive ? 0.72D : 0.0D;
        double speed = active ? 2.65D : idleSpeed;
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(0.0D, bob, 0.0D);
        GlStateManager.func_179114_b((float) (time * speed), 0.0F, 1.0F, 0.0F);
        for (int blade = 0; blade < 4; blade++) {
            drawCageBlade(blade * 90.0F, 0.52D, active, false);
        }
        GlStateManager.func_179121_F();

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(0.0D, bob, 0.0D);
        GlStateManager.func_179114_b(58.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b((float) (-time * (active ? 3.85D : idleSpeed * 0.68D)), 0.0F, 1.0F, 0.0F);
        for (int blade = 0; blade < 4; blade++) {
            drawCageBlade(blade * 90.0F + 45.0F, 0.43D, active, true);
        }
        GlStateManager.func_179121_F();
    }

    /**
     * Turns to the blade's phase angle, pushes out along X by the radius, and tilts ±18° about Z
     * (opposite for inner blades). It then draws three centred boxes, each narrower in X but
     * taller and deeper than the last: a dark body, a lighter band and a bronze core. Each box
     * pokes out of the previous one.
     */
    private void drawCageBlade(float phase, double radius, boolean active, boolean inner) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(phase, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179137_b(radius, 0.0D, 0.0D);
        GlStateManager.func_179114_b(inner ? -18.0F : 18.0F, 0.0F, 0.0F, 1.0F);
        float alpha = active ? 0.98F : 0.9F;
        drawBox(-0.145F, -0.052F, -0.06F, 0.145F, 0.052F, 0.06F, 0.20F, 0.22F, 0.24F, alpha);
        drawBox(-0.097F, -0.06F, -0.068F, 0.097F, 0.06F, 0.068F, 0.43F, 0.46F, 0.48F, alpha);
        drawBox(-0.026F, -0.066F, -0.074F, 0.026F, 0.066F, 0.074F, 0.48F, 0.36F, 0.18F,
                active ? 0.92F : 0.72F);
        GlStateManager.func_179121_F();
    }

    /**
     * Shades each face by a fixed factor, so the box reads as lit without scene lighting: 0.58
     * bottom, 1.14 top, 0.74 and 0.96 for the two Z faces, 0.68 and 1.0 for the two X faces. With
     * the brightest channel passed here at 0.48, the 1.14 factor stays below 1 (0.547).
     */
    private void drawBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                         float red, float green, float blue, float alpha) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        boxFace(buffer, minX, minY, minZ, maxX, minY, maxZ, red * 0.58F, green * 0.58F, blue * 0.58F, alpha);
        boxFace(buffer, minX, maxY, maxZ, maxX, maxY, minZ, red * 1.14F, green * 1.14F, blue * 1.14F, alpha);
        boxFaceZ(buffer, minX, minY, minZ, maxX, maxY, minZ, red * 0.74F, green * 0.74F, blue * 0.74F, alpha);
        boxFaceZ(buffer, maxX, minY, maxZ, minX, maxY, maxZ, red * 0.96F, green * 0.96F, blue * 0.96F, alpha);
        boxFaceX(buffer, minX, minY, maxZ, minX, maxY, minZ, red * 0.68F, green * 0.68F, blue * 0.68F, alpha);
        boxFaceX(buffer, maxX, minY, minZ, maxX, maxY, maxZ, red, green, blue, alpha);
        tessellator.func_78381_a();
    }

    /**
     * Emits four corners of a horizontal face; callers pass y1 equal to y2, and the top face
     * passes maxZ before minZ, so its corners run in the opposite order to the bottom's.
     */
    private void boxFace(BufferBuilder buffer, float minX, float y1, float minZ, float maxX, float y2,
                         float maxZ, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(minX, y1, minZ).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(maxX, y1, minZ).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(maxX, y2, maxZ).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(minX, y2, maxZ).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * Emits a vertical face at constant Z (callers pass z1 equal to z2) spanning x1 to x2 and minY
     * to maxY; the far face swaps the X ends to reverse corner order.
     */
    private void boxFaceZ(BufferBuilder buffer, float x1, float minY, float z1, float x2, float maxY,
                          float z2, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(x1, minY, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, minY, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, maxY, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, maxY, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * Same corner sequence as boxFaceZ, but callers hold X fixed, so the face spans z1 to z2
     * instead.
     */
    private void boxFaceX(BufferBuilder buffer, float x1, float minY, float z1, float x2, float maxY,
                          float z2, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(x1, minY, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, minY, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, maxY, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, maxY, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * Draws a wavy arch from the tile to its client-side arrangement target, with four runes
     * circling along it; nothing is drawn when the tile reports no target.
     */
    private void drawRitualPath(TileMatrixBridge tile, double time, float pulse) {
        BlockPos target = tile.getClientArrangementTarget();
        if (target == null) return;
        double targetX = target.func_177958_n() - tile.func_174877_v().func_177958_n();
        double targetY = target.func_177956_o() + 0.47D - tile.func_174877_v().func_177956_o();
        double targetZ = target.func_177952_p() - tile.func_174877_v().func_177952_p();
        double horizontal = Math.sqrt(targetX * targetX + targetZ * targetZ);
        // Horizontal unit vector perpendicular to the path, used to sway the curl sideways. When
        // the target is almost straight above or below (horizontal distance under 0.01), it falls
        // back to the X axis, which avoids dividing by zero.
        double normalX = horizontal < 0.01D ? 1.0D : -targetZ / horizontal;
        double normalZ = horizontal < 0.01D ? 0.0D : targetX / horizontal;
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        GL11.glLineWidth(2.25F);
        buffer.func_181668_a(3, DefaultVertexFormats.field_181706_f);
        // 36 segments give 37 connected vertices, with progress running from 0 at the tile to 1 at
        // the target.
        int segments = 36;
        for (int i = 0; i <= segments; i++) {
            double progress = (double) i / segments;
            // Three full sine waves along the path that scroll with time; the sway is ±0.08 at the
            // ends and up to ±0.18 at the middle.
            double curl = Math.sin(progress * Math.PI * 6.0D - time * 0.34D) * (0.08D + Math.sin(progress * Math.PI) * 0.10D);
            // The arch is 0 at both ends and peaks mid-path at 0.38 plus up to 0.30 more for
            // distant targets. For example, a horizontal distance of 4 gives 0.38 + 0.14 = 0.52;
            // the cap is reached near 8.6 blocks.
            double lift = Math.sin(progress * Math.PI) * (0.38D + Math.min(0.30D, horizontal * 0.035D));
            // Alpha is 0.20 at the ends and 0.92 at the midpoint, scaled by the pulse.
            float alpha = (float) ((0.20D + 0.72D * Math.sin(progress * Math.PI)) * pulse);
            buffer.func_181662_b(targetX * progress + normalX * curl, targetY * progress + lift,
                    targetZ * progress + normalZ * curl).func_181666_a(0.24F, 0.88F, 1.0F, alpha).func_181675_d();
        }
        tessellator.func_78381_a();
        // Runes sit at 1/5 to 4/5 of the way along, each circling the path at a radius of 0.16 ±
        // 0.035. Their arch height uses 0.42 rather than the line's lift, so they hover near the
        // line rather than on it.
        for (int rune = 1; rune <= 4; rune++) {
            double progress = rune / 5.0D;
            double orbit = time * 0.11D + rune * 1.73D;
            double radius = 0.16D + 0.035D * Math.sin(time * 0.22D + rune);
            drawRune(targetX * progress + Math.cos(orbit) * radius, targetY * progress
                    + Math.sin(progress * Math.PI) * 0.42D, targetZ * progress + Math.sin(orbit) * radius,
                    0.11D, rune, pulse);
        }
        // Puts the line width back to 1, since the 2.25 set above is a direct GL call.
        GL11.glLineWidth(1.0F);
    }

    /**
     * Evenly spaced runes orbit the vertical axis: 8 when arranging, at radius 0.67 ± 0.08, or 5
     * when infusing, at a fixed 0.55. Their height of 0.05 ± 0.24 uses twice the angle, so each
     * orbit has two crests.
     */
    private void drawOrbitingRunes(double time, boolean arranging, float pulse) {
        int count = arranging ? 8 : 5;
        for (int rune = 0; rune < count; rune++) {
            double angle = time * (arranging ? 0.075D : 0.035D) + Math.PI * 2.0D * rune / count;
            double radius = arranging ? 0.67D + 0.08D * Math.sin(time * 0.14D + rune) : 0.55D;
            drawRune(Math.cos(angle) * radius, 0.05D + 0.24D * Math.sin(angle * 2.0D + time * 0.08D),
                    Math.sin(angle) * radius, arranging ? 0.13D : 0.09D, rune, pulse * (arranging ? 0.85F : 0.55F));
        }
    }

    /**
     * Slow reverse orbit of small runes: six at radius 0.58 bobbing below the core when floating,
     * otherwise three at radius 0.47 at a fixed height. Adding 11 to the shape index shifts the
     * colour and cross pattern. For example, rune 0 becomes shape 11 (cyan, diagonal cross) and
     * rune 1 becomes shape 12 (amber, upright cross).
     */
    private void drawIdleRunes(double time, boolean floating) {
        // Faint alpha swinging between 0.12 and 0.32.
        float alpha = (float) (0.22D + 0.10D * Math.sin(time * 0.09D));
        int count = floating ? 6 : 3;
        for (int rune = 0; rune < count; rune++) {
            double angle = -time * 0.018D + Math.PI * 2.0D * rune / count;
            double radius = floating ? 0.58D : 0.47D;
            drawRune(Math.cos(angle) * radius, floating ? -0.22D + 0.04D * Math.sin(time * 0.08D + rune) : -0.06D,
                    Math.sin(angle) * radius, floating ? 0.075D : 0.055D, rune + 11, alpha);
        }
    }

    /**
     * Two flat rings and a short beam centred 0.31 below the core, bobbing ±0.025. The second
     * rotation stacks on the first, so the second ring and the beam turn at the difference of the
     * two rates. That is 8.2 − 5.5 = 2.7 degrees per tick when active and 2.1 − 1.4 = 0.7 when
     * idle.
     */
    private void drawSuspensionField(double time, boolean active, float pulse) {
        // Active alpha follows the ceremonial pulse; idle alpha breathes between 0.20 and 0.40.
        float alpha = active ? pulse * 0.72F : (float) (0.30D + 0.10D * Math.sin(time * 0.11D));
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(0.0D, -0.31D + Math.sin(time * 0.075D) * 0.025D, 0.0D);
        GlStateManager.func_179114_b((float) (-time * (active ? 5.5D : 1.4D)), 0.0F, 1.0F, 0.0F);
        drawRing(0.50F, 0.012F, 0.22F, 0.83F, 1.0F, alpha);
        GlStateManager.func_179114_b((float) (time * (active ? 8.2D : 2.1D)), 0.0F, 1.0F, 0.0F);
        drawRing(0.34F, 0.009F, 0.72F, 0.28F, 1.0F, alpha * 0.76F);
        drawCoreBeam(0.34F, active ? 0.035F : 0.018F, 0.28F, 0.84F, 1.0F, alpha * 0.42F);
        GlStateManager.func_179121_F();
    }

    /**
     * Draws a diamond whose tips sit `size` away from the centre, in a plane of constant Z. Even
     * shapes add an upright cross at 0.58 × size and odd shapes a diagonal one at 0.52 × size.
     * Shapes divisible by 3 are amber and the rest cyan; for example, shape 3 is amber with a
     * diagonal cross.
     */
    private void drawRune(double x, double y, double z, double size, int shape, float alpha) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // Every two consecutive vertices form one separate line, written by runeLine.
        buffer.func_181668_a(1, DefaultVertexFormats.field_181706_f);
        float red = shape % 3 == 0 ? 1.0F : 0.28F, green = shape % 3 == 0 ? 0.68F : 0.86F,
                blue = shape % 3 == 0 ? 0.20F : 1.0F;
        runeLine(buffer, x, y + size, z, x + size, y, z, red, green, blue, alpha);
        runeLine(buffer, x + size, y, z, x, y - size, z, red, green, blue, alpha);
        runeLine(buffer, x, y - size, z, x - size, y, z, red, green, blue, alpha);
        runeLine(buffer, x - size, y, z, x, y + size, z, red, green, blue, alpha);
        if ((shape & 1) == 0) {
            runeLine(buffer, x - size * 0.58D, y, z, x + size * 0.58D, y, z, red, green, blue, alpha);
            runeLine(buffer, x, y - size * 0.58D, z, x, y + size * 0.58D, z, red, green, blue, alpha);
        } else {
            runeLine(buffer, x - size * 0.52D, y - size * 0.52D, z, x + size * 0.52D, y + size * 0.52D, z,
                    red, green, blue, alpha);
            runeLine(buffer, x - size * 0.52D, y + size * 0.52D, z, x + size * 0.52D, y - size * 0.52D, z,
                    red, green, blue, alpha);
        }
        tessellator.func_78381_a();
    }

    /**
     * The start vertex has alpha 0 and the end has full alpha, so each stroke fades in along its
     * length; the diamond reads as four tapering strokes.
     */
    private void runeLine(BufferBuilder buffer, double x1, double y1, double z1, double x2, double y2,
                          double z2, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, 0.0F).func_181675_d();
        buffer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * Two crossed vertical planes through the axis, spanning X and then Z from −radius to radius,
     * rising from −length to 0.12. Each is transparent at the bottom and reaches the given alpha
     * at the top.
     */
    private void drawCoreBeam(float length, float radius, float red, float green, float blue, float alpha) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        beamFace(buffer, -radius, -length, radius, 0.12F, red, green, blue, alpha);
        beamFaceZ(buffer, -radius, -length, radius, 0.12F, red, green, blue, alpha);
        tessellator.func_78381_a();
    }

    private void beamFace(BufferBuilder buffer, float left, float bottom, float right, float top, float red,
                          float green, float blue, float alpha) {
        buffer.func_181662_b(left, bottom, 0.0D).func_181666_a(red, green, blue, 0.0F).func_181675_d();
        buffer.func_181662_b(right, bottom, 0.0D).func_181666_a(red, green, blue, 0.0F).func_181675_d();
        buffer.func_181662_b(right, top, 0.0D).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(left, top, 0.0D).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    private void beamFaceZ(BufferBuilder buffer, float left, float bottom, float right, float top, float red,
                           float green, float blue, float alpha) {
        buffer.func_181662_b(0.0D, bottom, left).func_181666_a(red, green, blue, 0.0F).func_181675_d();
        buffer.func_181662_b(0.0D, bottom, right).func_181666_a(red, green, blue, 0.0F).func_181675_d();
        buffer.func_181662_b(0.0D, top, right).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(0.0D, top, left).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    /**
     * Flat band in the XZ plane made of 48 four-vertex segments between radius − thickness and
     * radius + thickness; for example, radius 0.43 with thickness 0.025 spans 0.405 to 0.455.
     */
    private void drawRing(float radius, float thickness, float red, float green, float blue, float alpha) {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        int segments = 48;
        for (int i = 0; i < segments; i++) {
            double first = Math.PI * 2.0D * i / segments;
            double second = Math.PI * 2.0D * (i + 1) / segments;
            vertex(buffer, first, radius - thickness, red, green, blue, alpha);
            vertex(buffer, first, radius + thickness, red, green, blue, alpha);
            vertex(buffer, second, radius + thickness, red, green, blue, alpha);
            vertex(buffer, second, radius - thickness, red, green, blue, alpha);
        }
        tessellator.func_78381_a();
    }

    /**
     * Converts an angle and radius to a point on the XZ plane at height 0.
     */
    private void vertex(BufferBuilder buffer, double angle, float radius, float red, float green, float blue, float alpha) {
        buffer.func_181662_b(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius)
                .func_181666_a(red, green, blue, alpha).func_181675_d();
    }
}
