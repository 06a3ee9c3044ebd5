// Stand-in for AE2's appeng.api.storage.data.IAEItemStack: an item (with damage and NBT) and a long amount.
package appeng.api.storage.data;

import net.minecraft.item.ItemStack;

public interface IAEItemStack extends IAEStack<IAEItemStack> {
    /** An ItemStack of this item; its count is the size (capped to int). */
    ItemStack createItemStack();

    /** Same item, damage and NBT. */
    boolean isSameType(IAEItemStack other);

    boolean isSameType(ItemStack other);
}
