// Stand-in for Forge's net.minecraftforge.items.SlotItemHandler: a container slot over an IItemHandler slot.
package net.minecraftforge.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final IInventory EMPTY_INVENTORY = new IInventory() {
        @Override
        public int func_70302_i_() {
            return 0;
        }

        @Override
        public ItemStack func_70301_a(int index) {
            return ItemStack.field_190927_a;
        }

        @Override
        public void func_70299_a(int index, ItemStack stack) {
        }

        @Override
        public int func_70297_j_() {
            return 64;
        }

        @Override
        public void func_70296_d() {
        }
    };

    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY_INVENTORY, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return !stack.func_190926_b() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack func_75211_c() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void func_75215_d(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        func_75218_e();
    }

    @Override
    public int func_75219_a() {
        return itemHandler.getSlotLimit(index);
    }

    @Override
    public int func_178170_b(ItemStack stack) {
        // Forge works this limit out by simulating an insert of a full stack into the emptied
        // slot, which applies the handler's own rules; this stub only takes the smaller of the
        // slot limit and the stack's maximum size.
        return Math.min(func_75219_a(), stack.func_77976_d());
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        return !itemHandler.extractItem(index, 1, true).func_190926_b();
    }

    @Override
    public ItemStack func_75209_a(int amount) {
        return itemHandler.extractItem(index, amount, false);
    }
}
