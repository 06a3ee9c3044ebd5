// Stand-in for Thaumic Energistics' thaumicenergistics.api.storage.IEssentiaStorageChannel: AE2's channel for essentia.
package thaumicenergistics.api.storage;

import appeng.api.storage.IStorageChannel;

public interface IEssentiaStorageChannel extends IStorageChannel<IAEEssentiaStack> {
}
