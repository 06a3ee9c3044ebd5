// Stand-in for AE2's appeng.api.networking.crafting.ICraftingCPU.
package appeng.api.networking.crafting;

import appeng.api.storage.data.IAEItemStack;

public interface ICraftingCPU {
    boolean isBusy();

    /** What the current job makes (with its amount), null when idle. */
    IAEItemStack getFinalOutput();
}
