// Stand-in for AE2's appeng.api.storage.data.IAEStack: a typed amount in ME storage.
// equals/hashCode compare the type only (not the size), as AE2's stacks do; IItemList relies on that.
package appeng.api.storage.data;

import appeng.api.storage.IStorageChannel;

public interface IAEStack<T extends IAEStack<T>> {
    long getStackSize();

    T setStackSize(long stackSize);

    void incStackSize(long amount);

    void decStackSize(long amount);

    /** Size above zero. */
    boolean isMeaningful();

    T copy();

    IStorageChannel<T> getChannel();
}
