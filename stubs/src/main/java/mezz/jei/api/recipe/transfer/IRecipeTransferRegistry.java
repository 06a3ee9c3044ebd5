// Stand-in for JEI's mezz.jei.api.recipe.transfer.IRecipeTransferRegistry.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferRegistry {
    void addRecipeTransferHandler(IRecipeTransferHandler<?> recipeTransferHandler, String recipeCategoryUid);
}
