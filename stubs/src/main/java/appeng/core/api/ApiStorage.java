// Stand-in for AE2's appeng.core.api.ApiStorage: the channel registry, with the item channel built in.
package appeng.core.api;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.storage.IStorageChannel;
import appeng.api.storage.IStorageHelper;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.AEItemStack;
import appeng.util.item.ItemList;

import net.minecraft.item.ItemStack;

public final class ApiStorage implements IStorageHelper {
    private final Map<Class<?>, IStorageChannel<?>> channels = new LinkedHashMap<>();

    public ApiStorage() {
        channels.put(IItemStorageChannel.class, new ItemStorageChannel());
    }

    @Override
    public <T extends IAEStack<T>, C extends IStorageChannel<T>> void registerStorageChannel(Class<C> channel, C factory) {
        if (channels.containsKey(channel)) {
            throw new IllegalArgumentException("Storage channel " + channel.getName() + " is already registered");
        }
        channels.put(channel, factory);
    }

    @Override
    public <T extends IAEStack<T>, C extends IStorageChannel<T>> C getStorageChannel(Class<C> channel) {
        IStorageChannel<?> found = channels.get(channel);
        if (found == null) {
            throw new IllegalArgumentException("No storage channel " + channel.getName() + " is registered");
        }
        return channel.cast(found);
    }

    /**
     * This stub gives only createStack and createList, whereas AE2's item channel also builds
     * stacks from NBT and from network packets.
     */
    private static final class ItemStorageChannel implements IItemStorageChannel {
        @Override
        public IAEItemStack createStack(Object input) {
            return input instanceof ItemStack ? AEItemStack.fromItemStack((ItemStack) input) : null;
        }

        @Override
        public IItemList<IAEItemStack> createList() {
            return new ItemList<>();
        }
    }
}
