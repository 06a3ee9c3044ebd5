// Stand-in for AE2's appeng.api.networking.IGrid: a network of nodes with caches (storage, crafting) and events.
package appeng.api.networking;

import appeng.api.networking.events.MENetworkEvent;

public interface IGrid {
    /** The grid's cache of that type: IStorageGrid or ICraftingGrid. */
    <C> C getCache(Class<C> cacheType);

    /** The nodes whose machine is exactly of that class. */
    Iterable<IGridNode> getMachines(Class<?> machineClass);

    /** Delivers the event to every node's @MENetworkEventSubscribe methods (and the grid's caches). */
    MENetworkEvent postEvent(MENetworkEvent event);
}
