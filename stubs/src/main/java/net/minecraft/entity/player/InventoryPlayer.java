// Stand-in for Minecraft's net.minecraft.entity.player.InventoryPlayer: 36 main slots, 4 armor, 1 off-hand.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryPlayer implements IInventory {
    public final NonNullList<ItemStack> mainInventory = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> armorInventory = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> offHandInventory = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    public int currentItem;
    public EntityPlayer field_70458_d;
    private ItemStack itemStack = ItemStack.field_190927_a;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public ItemStack getCurrentItem() {
        return mainInventory.get(currentItem);
    }

    /** The stack held on the mouse cursor. */
    public ItemStack func_70445_o() {
        return itemStack;
    }

    public void func_70437_b(ItemStack stack) {
        itemStack = stack;
    }

    /** Merges the stack into matching main slots, then empty ones; the stack shrinks by what was stored. */
    public boolean addItemStackToInventory(ItemStack stack) {
        // Unlike Minecraft, an empty stack gives true, and the held and off-hand slots get no
        // priority.
        for (int pass = 0; pass < 2 && !stack.func_190926_b(); pass++) {
            for (int i = 0; i < mainInventory.size() && !stack.func_190926_b(); i++) {
                ItemStack slot = mainInventory.get(i);
                if (pass == 1 && slot.func_190926_b()) {
                    mainInventory.set(i, stack.func_77946_l());
                    stack.func_190920_e(0);
                } else if (pass == 0 && !slot.func_190926_b() && ItemStack.func_179545_c(slot, stack)
                        && ItemStack.func_77970_a(slot, stack)) {
                    int move = Math.min(stack.func_190916_E(),
                            Math.min(slot.func_77976_d(), func_70297_j_()) - slot.func_190916_E());
                    if (move > 0) {
                        slot.func_190917_f(move);
                        stack.func_190918_g(move);
                    }
                }
            }
        }
        return stack.func_190926_b();
    }

    private NonNullList<ItemStack> listFor(int index) {
        return index < 36 ? mainInventory : index < 40 ? armorInventory : offHandInventory;
    }

    private int offset(int index) {
        return index < 36 ? index : index < 40 ? index - 36 : index - 40;
    }

    @Override
    public int func_70302_i_() {
        return 41;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        // An index past 40 throws here, where Minecraft returns the empty stack.
        return listFor(index).get(offset(index));
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        listFor(index).set(offset(index), stack);
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    /**
     * Does nothing here, while Minecraft's counts inventory changes.
     */
    @Override
    public void func_70296_d() {
    }
}
