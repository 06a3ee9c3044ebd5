// Stand-in for JEI's mezz.jei.api.recipe.IRecipeCategory: lays a recipe out into a recipe layout.
package mezz.jei.api.recipe;

import mezz.jei.api.gui.IRecipeLayout;

public interface IRecipeCategory<T> {
    String getUid();

    void setRecipe(IRecipeLayout recipeLayout, T recipeWrapper);
}
