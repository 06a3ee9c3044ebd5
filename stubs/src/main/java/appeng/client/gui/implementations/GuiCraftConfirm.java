// Stand-in for AE2's appeng.client.gui.implementations.GuiCraftConfirm: the "confirm crafting" screen; it
// lists the plan the server sent (getVisual). Drawing is plain.
package appeng.client.gui.implementations;

import java.util.List;

import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.implementations.ContainerCraftConfirm;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;

/**
 * No Start, Cancel or CPU-selection buttons and no scrolling here. AE2's confirm screen has all of
 * these; this one only paints the plan in three columns.
 */
public class GuiCraftConfirm extends GuiContainer {
    private final ContainerCraftConfirm confirm;

    public GuiCraftConfirm(InventoryPlayer inventoryPlayer, ITerminalHost te) {
        super(new ContainerCraftConfirm(inventoryPlayer, te));
        this.confirm = (ContainerCraftConfirm) field_147002_h;
        this.field_146999_f = 238;
        this.field_147000_g = 206;
    }

    /** The plan's item stacks (target first). */
    public List<IAEItemStack> getVisual() {
        return confirm.getPlan();
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        func_73734_a(field_147003_i, field_147009_r, field_147003_i + field_146999_f, field_147009_r + field_147000_g, 0xFFC6C6C6);
        List<IAEItemStack> visual = getVisual();
        for (int i = 0; i < visual.size(); i++) {
            field_146296_j.func_180450_b(visual.get(i).createItemStack(), field_147003_i + 9 + i % 3 * 67,
                    field_147009_r + 20 + i / 3 * 23);
        }
    }
}
