// Stand-in for AE2's appeng.api.storage.IStorageChannel: one kind of ME storage (items, essentia, ...).
package appeng.api.storage;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

public interface IStorageChannel<T extends IAEStack<T>> {
    /** An AE stack for the channel's native object (an ItemStack for items), null for nothing or an unfit object. */
    T createStack(Object input);

    IItemList<T> createList();
}
