// Stand-in for JEI's mezz.jei.api.recipe.IRecipeCategoryRegistration.
package mezz.jei.api.recipe;

public interface IRecipeCategoryRegistration {
    void addRecipeCategories(IRecipeCategory<?>... recipeCategories);
}
