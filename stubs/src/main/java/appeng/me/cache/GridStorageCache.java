// Stand-in for AE2's appeng.me.cache.GridStorageCache: the grid's ME storage, one really-storing monitor per channel.
package appeng.me.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.me.Grid;
import appeng.me.storage.MEMonitor;

public final class GridStorageCache implements IStorageGrid {
    private final Grid grid;
    private final Map<IStorageChannel<?>, MEMonitor<?>> monitors = new LinkedHashMap<>();

    public GridStorageCache(Grid grid) {
        this.grid = grid;
    }

    /** The channel's monitor, a MEMonitor (see its setCapacity). Stored items are shown to the crafting CPUs. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel) {
        return (IMEMonitor<T>) monitors.computeIfAbsent(channel, c -> c instanceof IItemStorageChannel
                ? new MEMonitor<IAEItemStack>((IItemStorageChannel) c,
                        stored -> ((CraftingGridCache) grid.getCache(ICraftingGrid.class)).onItemsStored(stored))
                : new MEMonitor<>(channel, null));
    }
}
