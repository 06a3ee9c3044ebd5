// Stand-in for Minecraft's net.minecraft.client.gui.GuiScreen: a screen with buttons, clicks routed to them.
package net.minecraft.client.gui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import org.lwjgl.input.Keyboard;

public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    protected RenderItem field_146296_j;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    protected FontRenderer field_146289_q;

    /** drawScreen: draws the buttons. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) {
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        }
    }

    /** keyTyped: Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        }
    }

    /** renderToolTip */
    protected void func_146285_a(ItemStack stack, int x, int y) {
        drawHoveringText(func_191927_a(stack), x, y, field_146289_q);
    }

    /** getItemToolTip */
    public List<String> func_191927_a(ItemStack stack) {
        return stack.func_82840_a(field_146297_k.field_71439_g, field_146297_k.field_71474_y.field_82882_x
                ? ITooltipFlag.TooltipFlags.ADVANCED : ITooltipFlag.TooltipFlags.NORMAL);
    }

    /** drawHoveringText (one line) */
    public void func_146279_a(String text, int x, int y) {
        drawHoveringText(Collections.singletonList(text), x, y, field_146289_q);
    }

    /** Forge's drawHoveringText: the lines, with shadow, beside the mouse. */
    protected void drawHoveringText(List<String> lines, int x, int y, FontRenderer font) {
        for (int i = 0; i < lines.size(); i++) {
            font.func_175063_a(lines.get(i), x + 12, y - 12 + i * 10, -1);
        }
    }

    /** mouseClicked: a left click on an enabled button under the mouse performs its action. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (int i = 0; i < field_146292_n.size(); i++) {
            GuiButton button = field_146292_n.get(i);
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                // The game also plays the button's press sound here; this stub does not.
                func_146284_a(button);
            }
        }
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) throws IOException {
    }

    /** setWorldAndResolution: takes the client's renderers and size, then builds the screen. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146296_j = mc.func_175599_af();
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
    }

    /** initGui */
    public void func_73866_w_() {
    }

    /** drawDefaultBackground */
    public void func_146276_q_() {
        // The game draws this gradient only while a world is loaded and the dirt background
        // otherwise; this stub always draws the gradient.
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xC0101010, 0xD0101010);
    }

    /** onGuiClosed */
    public void func_146281_b() {
    }

    /** isShiftKeyDown */
    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    /** Host: a mouse click at this position, as the game hands it to the screen. */
    public void clickMouse(int mouseX, int mouseY, int mouseButton) {
        try {
            func_73864_a(mouseX, mouseY, mouseButton);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: a key press, as the game hands it to the screen. */
    public void typeKey(char typedChar, int keyCode) {
        try {
            func_73869_a(typedChar, keyCode);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
