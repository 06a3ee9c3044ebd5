// Stand-in for Thaumic Energistics' essentia storage channel, registered with AE2 at ThE's start.
package thaumicenergistics.integration.appeng;

import appeng.api.storage.data.IItemList;
import appeng.util.item.ItemList;
import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;

public final class EssentiaStorageChannel implements IEssentiaStorageChannel {
    @Override
    public IAEEssentiaStack createStack(Object input) {
        return input instanceof EssentiaStack ? AEEssentiaStack.fromEssentiaStack((EssentiaStack) input) : null;
    }

    @Override
    public IItemList<IAEEssentiaStack> createList() {
        return new ItemList<>();
    }
}
