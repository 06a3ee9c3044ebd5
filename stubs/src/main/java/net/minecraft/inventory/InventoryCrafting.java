// Stand-in for Minecraft's net.minecraft.inventory.InventoryCrafting: a width x height crafting grid.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryCrafting implements IInventory {
    private final NonNullList<ItemStack> stackList;
    private final Container eventHandler;

    /**
     * Keeps no width or height, so the grid cannot be read by row and column as in Minecraft.
     */
    public InventoryCrafting(Container eventHandler, int width, int height) {
        this.stackList = NonNullList.func_191197_a(width * height, ItemStack.field_190927_a);
        this.eventHandler = eventHandler;
    }

    @Override
    public int func_70302_i_() {
        return stackList.size();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < stackList.size() ? stackList.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        stackList.set(index, stack);
        eventHandler.func_75130_a(this);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        ItemStack taken = IInventory.super.func_70298_a(index, count);
        if (!taken.func_190926_b()) {
            eventHandler.func_75130_a(this);
        }
        return taken;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
    }
}
