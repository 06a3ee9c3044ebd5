// Stand-in for AE2's appeng.api.networking.crafting.ICraftingProvider: a machine that offers crafting options and takes pushed patterns.
package appeng.api.networking.crafting;

import net.minecraft.inventory.InventoryCrafting;

public interface ICraftingProvider {
    /** Called by the crafting cache: add each option with helper.addCraftingOption. */
    void provideCrafting(ICraftingProviderHelper craftingTracker);

    /** Takes the inputs in the table and starts the pattern; false refuses it. */
    boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table);

    boolean isBusy();
}
