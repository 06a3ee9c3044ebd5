// Stand-in for Thaumcraft 6's thaumcraft.api.ThaumcraftApi: TC's recipe registry and research locations.
package thaumcraft.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.api.crafting.ShapedArcaneRecipe;

public final class ThaumcraftApi {
    /** Every TC recipe by id, in registration order; a second registration under an id replaces the first. */
    private static final Map<ResourceLocation, IThaumcraftRecipe> CRAFTING_RECIPES = new LinkedHashMap<>();
    /** Research files ("assets/<namespace>/<path>.json") TC loads research from. */
    private static final List<ResourceLocation> RESEARCH_LOCATIONS = new ArrayList<>();

    private ThaumcraftApi() {
    }

    public static Map<ResourceLocation, IThaumcraftRecipe> getCraftingRecipes() {
        return CRAFTING_RECIPES;
    }

    public static void addInfusionCraftingRecipe(ResourceLocation id, InfusionRecipe recipe) {
        CRAFTING_RECIPES.put(id, recipe);
    }

    public static void addArcaneCraftingRecipe(ResourceLocation id, ShapedArcaneRecipe recipe) {
        CRAFTING_RECIPES.put(id, recipe);
    }

    public static void addCrucibleRecipe(ResourceLocation id, CrucibleRecipe recipe) {
        CRAFTING_RECIPES.put(id, recipe);
    }

    /** The first infusion recipe whose ItemStack output has the stack's item, metadata and NBT. */
    public static InfusionRecipe getInfusionRecipe(ItemStack stack) {
        for (IThaumcraftRecipe recipe : CRAFTING_RECIPES.values()) {
            if (recipe instanceof InfusionRecipe && ((InfusionRecipe) recipe).getRecipeOutput() instanceof ItemStack) {
                ItemStack output = (ItemStack) ((InfusionRecipe) recipe).getRecipeOutput();
                if (ItemStack.func_179545_c(output, stack) && ItemStack.func_77970_a(output, stack)) {
                    return (InfusionRecipe) recipe;
                }
            }
        }
        return null;
    }

    public static void registerResearchLocation(ResourceLocation location) {
        if (!RESEARCH_LOCATIONS.contains(location)) {
            RESEARCH_LOCATIONS.add(location);
        }
    }

    public static List<ResourceLocation> getResearchLocations() {
        return RESEARCH_LOCATIONS;
    }
}
