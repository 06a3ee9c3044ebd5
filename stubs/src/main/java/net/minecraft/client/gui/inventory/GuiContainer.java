// Stand-in for Minecraft's net.minecraft.client.gui.inventory.GuiContainer: a screen over a container's slots.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import org.lwjgl.input.Keyboard;

public abstract class GuiContainer extends GuiScreen {
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;
    private Slot hoveredSlot;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
    }

    /** initGui: the player's open container becomes this one; the GUI is centred. */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146297_k.field_71439_g.field_71070_bA = field_147002_h;
        field_147003_i = (field_146294_l - field_146999_f) / 2;
        field_147009_r = (field_146295_m - field_147000_g) / 2;
    }

    public int getGuiLeft() {
        return field_147003_i;
    }

    public int getGuiTop() {
        return field_147009_r;
    }

    /** drawScreen: background layer, buttons, slot items, then the foreground layer (at the GUI's corner). */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(field_147003_i, field_147009_r, 0.0D);
        hoveredSlot = null;
        for (Slot slot : field_147002_h.field_75151_b) {
            ItemStack stack = slot.func_75211_c();
            if (!stack.func_190926_b()) {
                field_146296_j.func_180450_b(stack, slot.field_75223_e, slot.field_75221_f);
                field_146296_j.func_180453_a(field_146289_q, stack, slot.field_75223_e, slot.field_75221_f, null);
            }
            if (isMouseOverSlot(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
            }
        }
        func_146979_b(mouseX, mouseY);
        GlStateManager.func_179121_F();
    }

    /** drawGuiContainerBackgroundLayer */
    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    /** drawGuiContainerForegroundLayer */
    protected void func_146979_b(int mouseX, int mouseY) {
    }

    /** renderHoveredToolTip: the tooltip of the stack in the slot under the mouse. */
    protected void func_191948_b(int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.func_75216_d()) {
            func_146285_a(hoveredSlot.func_75211_c(), mouseX, mouseY);
        }
    }

    /** mouseClicked: buttons first, then a click on the slot under the mouse (shift: quick move). */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0 && mouseButton != 1) {
            return;
        }
        // A click outside every slot does nothing here, while the game sends it as slot -999 to
        // drop the held stack.
        for (Slot slot : field_147002_h.field_75151_b) {
            if (isMouseOverSlot(slot, mouseX, mouseY)) {
                func_184098_a(slot, slot.field_75222_d, mouseButton, func_146272_n() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return;
            }
        }
    }

    /** handleMouseClick: the player controller runs the click on the client and the server container. */
    protected void func_184098_a(Slot slot, int slotId, int mouseButton, ClickType type) {
        if (slot != null) {
            slotId = slot.field_75222_d;
        }
        field_146297_k.field_71442_b.func_187098_a(field_147002_h.field_75152_c, slotId, mouseButton, type,
                field_146297_k.field_71439_g);
    }

    /** keyTyped: Escape or the inventory key (E) closes the container. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // The game checks the inventory key binding and the hotbar keys. Here only the E key
        // closes the screen, whatever it is bound to.
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_E) {
            field_146297_k.field_71439_g.closeScreen();
        }
    }

    private boolean isMouseOverSlot(Slot slot, int mouseX, int mouseY) {
        int x = mouseX - field_147003_i;
        int y = mouseY - field_147009_r;
        return x >= slot.field_75223_e - 1 && x < slot.field_75223_e + 17 && y >= slot.field_75221_f - 1
                && y < slot.field_75221_f + 17;
    }
}
