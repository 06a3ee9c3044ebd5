/*
 * Client screen that pairs the base class's storage grid with a hand-drawn encoding area: a ring
 * of sixteen slot frames around a centre slot, a result preview, and two pattern slots joined by
 * an encode button. Clicks never change state on the client; they send a MessageTerminalAction
 * with the tile's position and an ENCODE or CLEAR code to the server. All text, colours and the
 * preview are read from the tile on every frame (pedestal count, network activity, preview stack,
 * error key). The animated parts use world time plus partial ticks, and every circle, spoke and
 * diamond is built from one line-drawing helper.
 */
package dev.zenlezo.appliedthaumaturgy.client.gui;

import appeng.client.gui.implementations.ZenlezoGuiMEMonitorableBridge;
import appeng.container.slot.AppEngSlot;

import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.network.MessageTerminalAction;
import dev.zenlezo.appliedthaumaturgy.common.network.NetworkHandler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;

/** Terminal GUI with an AE2 storage view and a ritual pattern encoding area. */
public final class GuiRitualPatternTerminal extends ZenlezoGuiMEMonitorableBridge {
    /**
     * Ids for the two added buttons; the click handler matches on them and passes any other id to
     * the base class.
     */
    private static final int UI_ENCODE = 1200, UI_CLEAR = 1201;
    private static final int INK = 0xFF303030;
    private static final int PANEL = 0xFFD5D5D5;
    private static final int PANEL_DARK = 0xFF8A8A8A;
    private static final int SLOT = 0xFFA6A6A6;
    private static final int CYAN = 0xFF4CA3B2;
    private static final int PURPLE = 0xFF724596;
    private static final int BRASS = 0xFF9A783A;
    private static final int WARNING = 0xFFB13C32;

    /**
     * The source of every displayed value, and its position is what the server messages carry.
     */
    private final TileRitualPatternTerminal tile;

    public GuiRitualPatternTerminal(InventoryPlayer inventory, TileRitualPatternTerminal tile) {
        super(inventory, tile, new ContainerRitualPatternTerminal(inventory, tile));
        this.tile = tile;
        zenlezoSetStandardSize(382);
        zenlezoSetReservedSpace(173);
    }

    protected int getMaxRows() { return 4; }
    /**
     * Ghost slots skip the base repositioning so they keep the positions they were given; all
     * other slots go through the base class.
     */
    @Override protected void repositionSlot(AppEngSlot slot) {
        if (!(slot instanceof ContainerRitualPatternTerminal.RitualGhostSlot)) super.repositionSlot(slot);
    }

    /**
     * The base set-up runs first, then the two custom buttons are appended. Their coordinates are
     * offsets from the screen origin fields, and the encode button's 20x20 box at (276, 142) must
     * match the tooltip hit box checked in the render method.
     */
    @Override public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.add(new RunicArrowButton(UI_ENCODE, field_147003_i + 276, field_147009_r + 142, 20, 20));
        field_146292_n.add(new AeButton(UI_CLEAR, field_147003_i + 214, field_147009_r + 215, 150, 18,
            I18n.func_135052_a("gui.appliedthaumaturgy.terminal.clear")));
    }

    /**
     * Sends only a request to the server; the result reaches the screen later through the tile's
     * state.
     */
    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == UI_ENCODE) {
            NetworkHandler.CHANNEL.sendToServer(new MessageTerminalAction(tile.func_174877_v(), MessageTerminalAction.ENCODE));
        } else if (button.field_146127_k == UI_CLEAR) {
            NetworkHandler.CHANNEL.sendToServer(new MessageTerminalAction(tile.func_174877_v(), MessageTerminalAction.CLEAR));
        } else super.func_146284_a(button);
    }

    /**
     * Coordinates here are relative to the screen origin, which is why the offset arguments go
     * unused; the mouse is tracked before anything is drawn.
     */
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        zenlezoTrackMouse(mouseX, mouseY);
        field_146289_q.func_78276_b(I18n.func_135052_a("gui.appliedthaumaturgy.terminal.short_title"), 8, 6, 0x404040);
        String capacity = I18n.func_135052_a("gui.appliedthaumaturgy.terminal.capacity", tile.getPedestalCount());
        // Centred on x=100: a 60-pixel-wide string starts at x=70. It is drawn in the warning
        // colour when the pedestal count is zero.
        field_146289_q.func_78276_b(capacity, 100 - field_146289_q.func_78256_a(capacity) / 2, 228,
            tile.getPedestalCount() > 0 ? 0x404040 : 0xB13C32);
        field_146289_q.func_78276_b(I18n.func_135052_a("gui.appliedthaumaturgy.terminal.conductor"), 208, 18, 0x404040);
        field_146289_q.func_78276_b(I18n.func_135052_a(tile.isNetworkActive()
            ? "gui.appliedthaumaturgy.terminal.online"
            : "gui.appliedthaumaturgy.terminal.offline"), 224, 34,
            tile.isNetworkActive() ? 0x32745B : 0xB13C32);
        field_146289_q.func_78276_b(I18n.func_135052_a("gui.appliedthaumaturgy.terminal.result"), 208, 64, 0x404040);
        field_146289_q.func_78276_b(I18n.func_135052_a("gui.appliedthaumaturgy.terminal.pattern"), 208, 130, 0x404040);
        // An empty preview stack selects the awaiting text, otherwise the ready text; both are
        // centred on x=286 under the encode button.
        String stateKey = tile.getPreview().func_190926_b() ? "gui.appliedthaumaturgy.terminal.awaiting" : "gui.appliedthaumaturgy.terminal.ready";
        String state = I18n.func_135052_a(stateKey);
        field_146289_q.func_78276_b(state, 286 - field_146289_q.func_78256_a(state) / 2, 182,
            tile.getPreview().func_190926_b() ? 0x686868 : 0x396F78);
        // An empty error key means there is no error. The message is wrapped to 154 pixels and at
        // most two lines are drawn, at y=194 and y=203.
        if (!tile.getErrorKey().isEmpty()) {
            java.util.List<String> lines = field_146289_q.func_78271_c(
                TextFormatting.DARK_RED + I18n.func_135052_a(tile.getErrorKey()), 154);
            for (int i = 0; i < Math.min(2, lines.size()); i++)
                field_146289_q.func_78276_b(lines.get(i), 210, 194 + i * 9, 0xB13C32);
        }
        // Placed relative to the GUI height so the label stays above the player inventory.
        field_146289_q.func_78276_b(I18n.func_135052_a("container.inventory"), 8, field_147000_g - 93, 0x404040);
    }

    /**
     * Runs after the base background so the frames and ring are painted on top of it.
     */
    @Override public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        super.drawBG(offsetX, offsetY, mouseX, mouseY);
        // Frames around the conductor side and the pedestal ring, plus the three conductor panels.
        frame(offsetX + 197, offsetY, 185, 240);
        frame(offsetX + 4, offsetY + 94, 193, 146);
        panel(offsetX + 205, offsetY + 10, 169, 44);
        panel(offsetX + 205, offsetY + 58, 169, 64);
        panel(offsetX + 205, offsetY + 126, 169, 48);

        // Centre of the ring, shared by the spokes, the sixteen frames, the rotating runes and the
        // centre slot.
        int cx = offsetX + 100, cy = offsetY + 165;
        // Falls back to 0 when there is no world, so the animation simply freezes instead of
        // failing.
        float time = (field_146297_k.field_71441_e == null ? 0
            : field_146297_k.field_71441_e.func_82737_E()) + field_146297_k.func_184121_ak();
        // Alpha pulses around 0x46 by up to 0x18, roughly between 46 and 94 out of 255; the int
        // cast truncates toward zero.
        int pulseAlpha = 0x46 + (int)(Math.sin(time * 0.12) * 0x18);
        // Shifts the pulsing alpha into the top byte over the same RGB as PURPLE.
        int purpleGlow = (pulseAlpha << 24) | 0x724596;
        drawCircle(cx, cy, 30, 0x604B4B4B, 32);
        drawCircle(cx, cy, 37, purpleGlow, 40);

        // Sixteen positions 22.5 degrees apart on a radius of 42, starting at the top. Slot 0
        // lands at (cx, cy-42) and slot 4 at (cx+42, cy); subtracting 9 centres each 18-pixel
        // frame on its point.
        for (int slot = 0; slot < 16; slot++) {
            double angle = -Math.PI / 2.0 + Math.PI * 2.0 * slot / 16.0;
            int px = cx + (int)Math.round(Math.cos(angle) * 42.0);
            int py = cy + (int)Math.round(Math.sin(angle) * 42.0);
            drawLine(cx, cy, px, py, 0x554B4B4B);
            slotFrame(px - 9, py - 9, BRASS);
        }
        slotFrame(cx - 9, cy - 9, PURPLE);
        // Eight markers 45 degrees apart on radius 25, rotating 0.025 radians per tick.
        // Even-numbered markers use the pulsing purple.
        for (int rune = 0; rune < 8; rune++) {
            double angle = time * 0.025 + rune * Math.PI / 4.0;
            diamond(cx + (int)Math.round(Math.cos(angle) * 25.0),
                cy + (int)Math.round(Math.sin(angle) * 25.0), rune % 2 == 0 ? purpleGlow : 0x807C6235);
        }

        // Centre of the result slot. The preview is rendered 8 pixels up and left of it at (278,
        // 88), and its hover box 277 to 295 matches the 18-pixel frame drawn here.
        int resultX = offsetX + 286, resultY = offsetY + 96;
        drawCircle(resultX, resultY, 23, purpleGlow, 28);
        drawCircle(resultX, resultY, 18, 0x706A6A6A, 24);
        slotFrame(resultX - 9, resultY - 9, CYAN);

        // Two pattern slots linked by lines, with the encode button between them.
        slotFrame(offsetX + 236, offsetY + 143, BRASS);
        // The connecting lines run from the left frame's right edge (255) to the button's left
        // edge (275), and from the button's right edge (296) to the right frame (316).
        slotFrame(offsetX + 316, offsetY + 143, CYAN);
        drawLine(offsetX + 255, offsetY + 152, offsetX + 275, offsetY + 152, 0xAA4CA3B2);
        drawLine(offsetX + 296, offsetY + 152, offsetX + 316, offsetY + 152, 0xAA4CA3B2);
        diamond(offsetX + 265, offsetY + 152, 0xCC9A783A);
        diamond(offsetX + 306, offsetY + 152, 0xCC9A783A);
        // Status marker next to the online/offline text, coloured by the same network flag.
        diamond(offsetX + 214, offsetY + 38, tile.isNetworkActive() ? 0xCC4CA37C : 0xCCB13C32);
    }

    /**
     * The preview is drawn after the base render so it sits above the background and slots; its
     * tooltip uses the advanced flag when the game's advanced-tooltip option is on.
     */
    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        ItemStack preview = tile.getPreview();
        if (!preview.func_190926_b()) {
            renderPreview(preview, field_147003_i + 278, field_147009_r + 88);
            if (mouseX >= field_147003_i + 277 && mouseX < field_147003_i + 295
                && mouseY >= field_147009_r + 87 && mouseY < field_147009_r + 105) {
                drawHoveringText(preview.func_82840_a(field_146297_k.field_71439_g,
                    field_146297_k.field_71474_y.field_82882_x
                        ? ITooltipFlag.TooltipFlags.ADVANCED : ITooltipFlag.TooltipFlags.NORMAL),
                    mouseX, mouseY, field_146289_q);
            }
        }
        // The same box as the encode button's bounds, so the tooltip appears exactly over the
        // button.
        if (mouseX >= field_147003_i + 276 && mouseX < field_147003_i + 296
            && mouseY >= field_147009_r + 142 && mouseY < field_147009_r + 162) {
            drawHoveringText(Collections.singletonList(I18n.func_135052_a("gui.appliedthaumaturgy.terminal.encode")),
                mouseX, mouseY, field_146289_q);
        }
    }

    /**
     * The render-state calls at the start are paired with the ones at the end, so whatever this
     * changes is undone for later drawing.
     */
    private void renderPreview(ItemStack stack, int x, int y) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179126_j();
        GlStateManager.func_179091_B();
        // Raises the item renderer's z-level so the stack draws above the GUI layers. It must be
        // reset to 0 afterwards or later item renders inherit the raised depth.
        field_146296_j.field_77023_b = 300f;
        field_146296_j.func_180450_b(stack, x, y);
        field_146296_j.func_180453_a(field_146289_q, stack, x, y, null);
        field_146296_j.field_77023_b = 0f;
        GlStateManager.func_179101_C();
        GlStateManager.func_179121_F();
    }

    /**
     * Three nested fills: a 2-pixel outer border, a 2-pixel darker band, then the panel colour.
     * With width 185 the inner fill spans x+4 to x+181.
     */
    private void frame(int x, int y, int width, int height) {
        Gui.func_73734_a(x, y, x + width, y + height, 0xFF202020);
        Gui.func_73734_a(x + 2, y + 2, x + width - 2, y + height - 2, PANEL_DARK);
        Gui.func_73734_a(x + 4, y + 4, x + width - 4, y + height - 4, PANEL);
    }

    /**
     * A 1-pixel outline, a light fill, and a 1-pixel rule 4 pixels below the top edge.
     */
    private void panel(int x, int y, int width, int height) {
        Gui.func_73734_a(x, y, x + width, y + height, 0xFF626262);
        Gui.func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFE2E2E2);
        Gui.func_73734_a(x + 4, y + 4, x + width - 4, y + 5, 0xFFB8B8B8);
    }

    /**
     * Takes the slot's top-left corner: a 20x20 outline from x-1 to x+19, an 18-pixel accent
     * square, and a 14-pixel inner fill; callers pass the centre minus 9.
     */
    private void slotFrame(int x, int y, int accent) {
        Gui.func_73734_a(x - 1, y - 1, x + 19, y + 19, 0xFF484848);
        Gui.func_73734_a(x, y, x + 18, y + 18, accent);
        Gui.func_73734_a(x + 2, y + 2, x + 16, y + 16, SLOT);
    }

    /**
     * Four lines joining points 3 pixels above, right, below and left of (x, y).
     */
    private void diamond(int x, int y, int color) {
        drawLine(x, y - 3, x + 3, y, color);
        drawLine(x + 3, y, x, y + 3, color);
        drawLine(x, y + 3, x - 3, y, color);
        drawLine(x - 3, y, x, y - 3, color);
    }

    /**
     * Approximates the circle with straight segments from the angle-0 point. The last segment ends
     * at angle 2π, which rounds back to the start, so the outline closes.
     */
    private void drawCircle(int cx, int cy, int radius, int color, int segments) {
        int prevX = cx + radius, prevY = cy;
        for (int segment = 1; segment <= segments; segment++) {
            double angle = Math.PI * 2.0 * segment / segments;
            int x = cx + (int)Math.round(Math.cos(angle) * radius);
            int y = cy + (int)Math.round(Math.sin(angle) * radius);
            drawLine(prevX, prevY, x, y, color);
            prevX = x;
            prevY = y;
        }
    }

    /**
     * Each call uploads and draws a single two-vertex segment in OpenGL line mode (1), with
     * texturing off and blending on, and restores both afterwards.
     */
    private void drawLine(int x1, int y1, int x2, int y2, int color) {
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(1, DefaultVertexFormats.field_181706_f);
        // Colour is split from ARGB; alpha uses an unsigned shift because a colour such as
        // 0xAA4CA3B2 is a negative int, and a signed shift would give a negative alpha. Here alpha
        // is 0xAA/255, about 0.67.
        buffer.func_181662_b(x1, y1, field_73735_i)
            .func_181666_a((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f,
                (color & 255) / 255f, (color >>> 24) / 255f).func_181675_d();
        buffer.func_181662_b(x2, y2, field_73735_i)
            .func_181666_a((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f,
                (color & 255) / 255f, (color >>> 24) / 255f).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
    }

    /** Encode button drawn as a runic arrow. */
    private static final class RunicArrowButton extends GuiButton {
        /**
         * Empty label, since the button is drawn entirely from rectangles.
         */
        private RunicArrowButton(int id, int x, int y, int width, int height) {
            super(id, x, y, width, height, "");
        }

        public void func_191745_a(Minecraft minecraft, int mouseX, int mouseY,
                float partialTicks) {
            // A hidden button draws nothing and leaves its hover flag unchanged.
            if (!field_146125_m) return;
            // Hover is recomputed on every draw with half-open bounds, and it controls the frame
            // colour.
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            int frame = field_146123_n ? 0xFF78D3E0 : CYAN;
            Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f,
                field_146129_i + field_146121_g, 0xFF373737);
            Gui.func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1,
                field_146129_i + field_146121_g - 1, frame);
            Gui.func_73734_a(field_146128_h + 3, field_146129_i + 3, field_146128_h + field_146120_f - 3,
                field_146129_i + field_146121_g - 3, 0xFFD0D0D0);
            // The arrow is a horizontal shaft (x+4 to x+13) followed by three stepped columns
            // whose heights shrink from 8 to 6 to 2 pixels, forming a point at the right.
            Gui.func_73734_a(field_146128_h + 4, field_146129_i + 9, field_146128_h + 13,
                field_146129_i + 11, frame);
            Gui.func_73734_a(field_146128_h + 11, field_146129_i + 6, field_146128_h + 13,
                field_146129_i + 14, frame);
            Gui.func_73734_a(field_146128_h + 13, field_146129_i + 7, field_146128_h + 15,
                field_146129_i + 13, frame);
            Gui.func_73734_a(field_146128_h + 15, field_146129_i + 9, field_146128_h + 17,
                field_146129_i + 11, frame);
        }
    }

    /**
     * A plain bordered button with a centred text label; the border lightens while hovered.
     */
    private static final class AeButton extends GuiButton {
        private AeButton(int id, int x, int y, int width, int height, String label) {
            super(id, x, y, width, height, label);
        }

        public void func_191745_a(Minecraft minecraft, int mouseX, int mouseY, float partialTicks) {
            if (!field_146125_m) return;
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f,
                field_146129_i + field_146121_g, 0xFF3D3D3D);
            Gui.func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1,
                field_146129_i + field_146121_g - 1, field_146123_n ? 0xFF78D3E0 : 0xFF919191);
            Gui.func_73734_a(field_146128_h + 3, field_146129_i + 3, field_146128_h + field_146120_f - 3,
                field_146129_i + field_146121_g - 3, 0xFFD2D2D2);
            // Centred horizontally, and vertically on the assumption that text is 8 pixels tall:
            // with height 18 the text starts 5 pixels down.
            func_73732_a(minecraft.field_71466_p, field_146126_j, field_146128_h + field_146120_f / 2,
                field_146129_i + (field_146121_g - 8) / 2, INK);
        }
    }
}
