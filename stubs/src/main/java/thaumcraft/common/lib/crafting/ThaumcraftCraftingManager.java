// Stand-in for Thaumcraft 6's thaumcraft.common.lib.crafting.ThaumcraftCraftingManager: finds the infusion recipe for a ritual's items.
package thaumcraft.common.lib.crafting;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.api.crafting.InfusionRecipe;

public final class ThaumcraftCraftingManager {
    private ThaumcraftCraftingManager() {
    }

    /** The first registered infusion recipe the player knows that the central item and components match, or null. */
    public static InfusionRecipe findMatchingInfusionRecipe(List<ItemStack> components, ItemStack central,
            EntityPlayer player) {
        for (IThaumcraftRecipe recipe : ThaumcraftApi.getCraftingRecipes().values()) {
            if (recipe instanceof InfusionRecipe && ((InfusionRecipe) recipe).matches(components, central, player)) {
                return (InfusionRecipe) recipe;
            }
        }
        return null;
    }
}
