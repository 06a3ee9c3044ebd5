// Stand-in for AE2's appeng.api.storage.channels.IItemStorageChannel: the item channel.
package appeng.api.storage.channels;

import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEItemStack;

public interface IItemStorageChannel extends IStorageChannel<IAEItemStack> {
    @Override
    IAEItemStack createStack(Object input);
}
