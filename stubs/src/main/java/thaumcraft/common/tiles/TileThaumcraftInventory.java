// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.TileThaumcraftInventory: a TC tile with item slots (synced and saved).
package thaumcraft.common.tiles;

import java.util.Arrays;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * This stub is no IInventory; TC's tile implements ISidedInventory.
 */
public class TileThaumcraftInventory extends TileThaumcraft {
    private final ItemStack[] stacks;

    public TileThaumcraftInventory(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.field_190927_a);
    }

    public int func_70302_i_() {
        return stacks.length;
    }

    public ItemStack func_70301_a(int slot) {
        return stacks[slot];
    }

    public void func_70299_a(int slot, ItemStack stack) {
        stacks[slot] = stack == null ? ItemStack.field_190927_a : stack;
        func_70296_d();
    }

    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void readSyncNBT(NBTTagCompound nbt) {
        Arrays.fill(stacks, ItemStack.field_190927_a);
        NBTTagList list = nbt.func_150295_c("Inventory", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            stacks[entry.func_74762_e("Slot")] = new ItemStack(entry);
        }
    }

    @Override
    public NBTTagCompound writeSyncNBT(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (!stacks[slot].func_190926_b()) {
                NBTTagCompound entry = stacks[slot].func_77955_b(new NBTTagCompound());
                entry.func_74768_a("Slot", slot);
                list.func_74742_a(entry);
            }
        }
        nbt.func_74782_a("Inventory", list);
        return nbt;
    }
}
