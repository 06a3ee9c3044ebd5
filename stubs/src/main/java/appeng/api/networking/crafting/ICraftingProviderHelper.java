// Stand-in for AE2's appeng.api.networking.crafting.ICraftingProviderHelper: collects a provider's options.
package appeng.api.networking.crafting;

public interface ICraftingProviderHelper {
    void addCraftingOption(ICraftingProvider medium, ICraftingPatternDetails details);
}
