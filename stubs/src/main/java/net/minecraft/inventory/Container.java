// Stand-in for Minecraft's net.minecraft.inventory.Container: the slots of an open GUI and slot clicks.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public abstract class Container {
    public NonNullList<ItemStack> field_75153_a = NonNullList.func_191196_a();
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        field_75153_a.add(ItemStack.field_190927_a);
        return slot;
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    /** detectAndSendChanges: remembers a copy of each slot's stack (no listeners here) */
    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack now = field_75151_b.get(i).func_75211_c();
            if (!ItemStack.func_77989_b(field_75153_a.get(i), now)) {
                field_75153_a.set(i, now.func_190926_b() ? ItemStack.field_190927_a : now.func_77946_l());
            }
        }
    }

    /** onCraftMatrixChanged */
    public void func_75130_a(IInventory inventory) {
        func_75142_b();
    }

    /** onContainerClosed: a stack still held on the cursor goes back into the player's inventory */
    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        if (!inventory.func_70445_o().func_190926_b()) {
            // Minecraft drops the cursor stack as an item entity; here it goes back into main
            // slots, and what does not fit is still cleared.
            inventory.addItemStackToInventory(inventory.func_70445_o());
            inventory.func_70437_b(ItemStack.field_190927_a);
        }
    }

    /** transferStackInSlot (shift-click): nothing moves by default */
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        return ItemStack.field_190927_a;
    }

    /** slotClick: PICKUP (0 = left: take/put/merge/swap all, 1 = right: half/one) and QUICK_MOVE */
    public ItemStack func_184996_a(int slotId, int dragType, ClickType type, EntityPlayer player) {
        ItemStack result = ItemStack.field_190927_a;
        // Minecraft drops the cursor stack when slot -999 (outside the window) is clicked; here
        // any out-of-range id does nothing.
        if (slotId < 0 || slotId >= field_75151_b.size()) {
            return result;
        }
        Slot slot = field_75151_b.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.func_82869_a(player)) {
                return result;
            }
            for (ItemStack moved = func_82846_b(player, slotId); !moved.func_190926_b()
                    && ItemStack.func_179545_c(slot.func_75211_c(), moved); moved = func_82846_b(player, slotId)) {
                result = moved.func_77946_l();
            }
            return result;
        }
        // Every other click type and button does nothing here, unlike Minecraft, which also
        // handles swaps, throws, cloning, dragging and double-click collecting.
        if (type != ClickType.PICKUP || dragType != 0 && dragType != 1) {
            return result;
        }
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack inSlot = slot.func_75211_c();
        ItemStack held = inventory.func_70445_o();
        if (!inSlot.func_190926_b()) {
            result = inSlot.func_77946_l();
        }
        if (inSlot.func_190926_b()) {
            if (!held.func_190926_b() && slot.func_75214_a(held)) {
                int n = Math.min(dragType == 0 ? held.func_190916_E() : 1, slot.func_178170_b(held));
                slot.func_75215_d(held.func_77979_a(n));
            }
        } else if (slot.func_82869_a(player)) {
            if (held.func_190926_b()) {
                int n = dragType == 0 ? inSlot.func_190916_E() : (inSlot.func_190916_E() + 1) / 2;
                inventory.func_70437_b(slot.func_75209_a(n));
                if (inSlot.func_190926_b()) {
                    slot.func_75215_d(ItemStack.field_190927_a);
                }
                slot.func_190901_a(player, inventory.func_70445_o());
            } else if (slot.func_75214_a(held)) {
                if (ItemStack.func_179545_c(inSlot, held) && ItemStack.func_77970_a(inSlot, held)) {
                    int n = dragType == 0 ? held.func_190916_E() : 1;
                    n = Math.min(n, Math.min(slot.func_178170_b(held), held.func_77976_d()) - inSlot.func_190916_E());
                    if (n > 0) {
                        held.func_190918_g(n);
                        inSlot.func_190917_f(n);
                    }
                } else if (held.func_190916_E() <= slot.func_178170_b(held)) {
                    slot.func_75215_d(held);
                    inventory.func_70437_b(inSlot);
                }
            } else if (ItemStack.func_179545_c(inSlot, held) && ItemStack.func_77970_a(inSlot, held)
                    && held.func_77976_d() > 1 && held.func_190916_E() + inSlot.func_190916_E() <= held.func_77976_d()) {
                held.func_190917_f(inSlot.func_190916_E());
                slot.func_75209_a(inSlot.func_190916_E());
                if (slot.func_75211_c().func_190926_b()) {
                    slot.func_75215_d(ItemStack.field_190927_a);
                }
                slot.func_190901_a(player, inventory.func_70445_o());
            }
        }
        slot.func_75218_e();
        return result;
    }

    /** mergeItemStack: moves the stack into slots [start, end), first onto equal stacks, then into empty slots */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.func_77985_e()) {
            for (int i = reverse ? end - 1 : start; !stack.func_190926_b() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = field_75151_b.get(i);
                ItemStack there = slot.func_75211_c();
                if (!there.func_190926_b() && ItemStack.func_179545_c(stack, there) && ItemStack.func_77970_a(stack, there)) {
                    int max = Math.min(slot.func_178170_b(stack), stack.func_77976_d());
                    int n = Math.min(stack.func_190916_E(), max - there.func_190916_E());
                    if (n > 0) {
                        stack.func_190918_g(n);
                        there.func_190917_f(n);
                        slot.func_75218_e();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.func_190926_b() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = field_75151_b.get(i);
            if (slot.func_75211_c().func_190926_b() && slot.func_75214_a(stack)) {
                int n = Math.min(stack.func_190916_E(), Math.min(slot.func_178170_b(stack), stack.func_77976_d()));
                slot.func_75215_d(stack.func_77979_a(n));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
