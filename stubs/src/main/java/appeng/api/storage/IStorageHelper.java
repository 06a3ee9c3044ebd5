// Stand-in for AE2's appeng.api.storage.IStorageHelper: the registry of storage channels.
package appeng.api.storage;

import appeng.api.storage.data.IAEStack;

public interface IStorageHelper {
    /** Other mods (ThE) add their channels here. */
    <T extends IAEStack<T>, C extends IStorageChannel<T>> void registerStorageChannel(Class<C> channel, C factory);

    /** The channel registered under that interface; throws for an unknown one. */
    <T extends IAEStack<T>, C extends IStorageChannel<T>> C getStorageChannel(Class<C> channel);
}
