// Stand-in for Thaumic Energistics' thaumicenergistics.tile.TileInfusionProvider: an ME network tile that offers the
// grid's essentia to Thaumcraft as an essentia source. Kept without IEssentiaTransport and its methods: the mod's
// transformer adds those.
package thaumicenergistics.tile;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.storage.IMEMonitor;
import appeng.me.GridAccessException;
import appeng.me.helpers.MachineSource;
import appeng.tile.grid.AENetworkTile;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectSource;
import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;
import thaumicenergistics.integration.appeng.AEEssentiaStack;

public class TileInfusionProvider extends AENetworkTile implements IAspectSource {
    private final MachineSource source = new MachineSource(this);

    /** On an active (powered) grid. */
    public boolean isActive() {
        return getProxy().isActive();
    }

    @Override
    public int containerContains(Aspect aspect) {
        IMEMonitor<IAEEssentiaStack> storage = storage();
        IAEEssentiaStack stored = storage == null || aspect == null ? null
                : storage.getStorageList().findPrecise(request(aspect, 1));
        return stored == null ? 0 : (int) Math.min(Integer.MAX_VALUE, stored.getStackSize());
    }

    /** A provider only gives essentia to Thaumcraft; it is not a target for wireless filling. */
    @Override
    public boolean doesContainerAccept(Aspect aspect) {
        return false;
    }

    /** Puts essentia into the grid's ME storage; returns what did not fit (all of it with no active grid). */
    @Override
    public int addToContainer(Aspect aspect, int amount) {
        IMEMonitor<IAEEssentiaStack> storage = storage();
        if (storage == null || aspect == null || amount <= 0) {
            return amount;
        }
        IAEEssentiaStack rest = storage.injectItems(request(aspect, amount), Actionable.MODULATE, source);
        return rest == null ? 0 : (int) rest.getStackSize();
    }

    /** Takes exactly amount from the grid's ME storage, or nothing. */
    @Override
    public boolean takeFromContainer(Aspect aspect, int amount) {
        IMEMonitor<IAEEssentiaStack> storage = storage();
        if (storage == null || aspect == null || amount <= 0) {
            return false;
        }
        IAEEssentiaStack available = storage.extractItems(request(aspect, amount), Actionable.SIMULATE, source);
        if (available == null || available.getStackSize() < amount) {
            return false;
        }
        storage.extractItems(request(aspect, amount), Actionable.MODULATE, source);
        return true;
    }

    private IMEMonitor<IAEEssentiaStack> storage() {
        if (!isActive()) {
            return null;
        }
        try {
            return getProxy().getStorage()
                    .getInventory(AEApi.instance().storage().getStorageChannel(IEssentiaStorageChannel.class));
        } catch (GridAccessException e) {
            return null;
        }
    }

    private static IAEEssentiaStack request(Aspect aspect, int amount) {
        return AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, amount));
    }
}
