// Stand-in for AE2's appeng.client.gui.implementations.GuiMEMonitorable: a terminal screen. It lays out
// its rows of ME items (the container's list) above the player's inventory, moves AppEngSlots with
// repositionSlot, and draws through drawBG/drawFG. Drawing is plain (the renderer stand-ins record it).
package appeng.client.gui.implementations;

import java.util.List;

import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.container.slot.AppEngSlot;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

public class GuiMEMonitorable extends GuiContainer {
    private static final int COLUMNS = 9;
    private static final int HEADER = 18;
    private static final int PLAYER_AREA = 96;
    private static final int STORAGE_WIDTH = 195;

    private final ContainerMEMonitorable monitorableContainer;
    private int reservedSpace;
    private int rows;
    private int currentMouseX;
    private int currentMouseY;

    public GuiMEMonitorable(InventoryPlayer inventoryPlayer, ITerminalHost te, ContainerMEMonitorable c) {
        super(c);
        this.monitorableContainer = c;
        this.field_146999_f = STORAGE_WIDTH;
    }

    protected void setReservedSpace(int reservedSpace) {
        this.reservedSpace = reservedSpace;
    }

    protected void setStandardSize(int width) {
        this.field_146999_f = width;
    }

    /** How many rows of ME items the terminal may show at most. */
    protected int getMaxRows() {
        // Always unlimited here; AE2 limits rows when the terminal style setting is small.
        return Integer.MAX_VALUE;
    }

    /** The number of item rows of the current layout. */
    public int getRows() {
        return rows;
    }

    /** The ME items the screen lists (the container's). */
    public List<IAEItemStack> getItems() {
        return monitorableContainer.getItemList();
    }

    /**
     * Item rows as fit the screen height (at least 3, at most getMaxRows()). Then the slots of the storage
     * view's column (x below 195) move down: the player's slots to the bottom, each AppEngSlot by repositionSlot.
     */
    @Override
    public void func_73866_w_() {
        int fit = (field_146295_m - HEADER - PLAYER_AREA - reservedSpace) / 18;
        rows = Math.max(3, Math.min(getMaxRows(), fit));
        field_147000_g = HEADER + rows * 18 + PLAYER_AREA + reservedSpace;
        super.func_73866_w_();
        for (Slot slot : field_147002_h.field_75151_b) {
            if (slot instanceof AppEngSlot) {
                if (((AppEngSlot) slot).getX() < STORAGE_WIDTH) {
                    repositionSlot((AppEngSlot) slot);
                }
            } else if (slot.field_75224_c instanceof InventoryPlayer) {
                int index = slot.getSlotIndex();
                slot.field_75221_f = index < 9 ? field_147000_g - 24 : field_147000_g - 82 + (index / 9 - 1) * 18;
            }
        }
    }

    /** Moves a slot of the storage view into the bottom area: its container y counts from there. */
    protected void repositionSlot(AppEngSlot slot) {
        slot.field_75221_f = slot.getY() + field_147000_g - 83;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        currentMouseX = mouseX;
        currentMouseY = mouseY;
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        drawBG(field_147003_i, field_147009_r, mouseX, mouseY);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        drawFG(field_147003_i, field_147009_r, mouseX, mouseY);
    }

    /** Background: the panel and the first rows of ME items. */
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        func_73734_a(offsetX, offsetY, offsetX + field_146999_f, offsetY + field_147000_g, 0xFFC6C6C6);
        List<IAEItemStack> items = getItems();
        for (int i = 0; i < Math.min(items.size(), rows * COLUMNS); i++) {
            field_146296_j.func_180450_b(items.get(i).createItemStack(), offsetX + 9 + i % COLUMNS * 18,
                    offsetY + HEADER + i / COLUMNS * 18);
        }
    }

    /** Foreground: the amounts of the listed items. */
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        List<IAEItemStack> items = getItems();
        for (int i = 0; i < Math.min(items.size(), rows * COLUMNS); i++) {
            field_146289_q.func_78276_b(Long.toString(items.get(i).getStackSize()), 9 + i % COLUMNS * 18,
                    HEADER + 9 + i / COLUMNS * 18, 0xFFFFFF);
        }
    }

    /**
     * Ignores every button here; AE2 changes the sort and view settings on clicks.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
    }
}
