// Stand-in for Forge's net.minecraftforge.items.ItemHandlerHelper: stack helpers.
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;

public class ItemHandlerHelper {
    /** Same item, metadata and NBT (counts ignored). */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        // Forge also requires the two stacks' capabilities to be compatible before they count as
        // stackable; this stub does not check capabilities.
        return !a.func_190926_b() && a.func_77969_a(b) && a.func_77942_o() == b.func_77942_o()
                && (!a.func_77942_o() || a.func_77978_p().equals(b.func_77978_p()));
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(size);
        return copy;
    }
}
